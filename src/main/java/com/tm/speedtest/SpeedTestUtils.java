/*
 * Static helpers for the speed-test screens: pixel offsets chosen by screen density, a rating of a
 * value against an average with a matching background color, a label joining network type and
 * telephony operator name, and kbps/Mbps formatting. Helpers needing a system service or resources
 * take the application context from TMCoreMediator, and none keeps state between calls.
 */
package com.tm.speedtest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tm.monitoring.TMCoreMediator;

public class SpeedTestUtils
{
	
	/**
	 * metodo che restituisce un valore aggiuntivo in base alle diverse densità
	 */
	static int getDisplayDensity() {
		// The listed values equal -180 scaled by densityDpi/320: 180*240/320 = 135, 180*160/320 =
		// 90, and 180*120/320 = 67.5, kept as 67. Any other density, higher or lower, gets the
		// full -180.
		int offset = -180;
		DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) TMCoreMediator.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        TMCoreMediator.getAppContext();
        windowmanager.getDefaultDisplay().getMetrics(metrics);
        
		switch(metrics.densityDpi)
		{
			case DisplayMetrics.DENSITY_HIGH:
				offset = -135;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				offset = -90;
				break;
			case 120:
				offset = -67;
				break;
			default:
				offset = -180;
				break;
		}
		return offset;
	}
	
	/**
	 * metodo che restituisce due valori di offset in base alle diverse densità
	 */
	static int[] getDisplayDensityForFeedback() 
	{
		// Index 0 scales 180 the same way as getDisplayDensity but stays positive; index 1 scales
		// 50, rounded, so 50*240/320 = 37.5 gives 38.
		int[] nOffsets = new int[2];
		
		DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) TMCoreMediator.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        TMCoreMediator.getAppContext();
        windowmanager.getDefaultDisplay().getMetrics(metrics);

        switch (metrics.densityDpi)
		{
			case DisplayMetrics.DENSITY_HIGH:
				nOffsets[0]=135;
				nOffsets[1]=38;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				nOffsets[0]=90;
				nOffsets[1]=25;
				break;
			case 120:
				nOffsets[0]=67;
		    	nOffsets[1]=19;
				break;
			default:
				nOffsets[0]=180;
				nOffsets[1]=50;
				break;
			
		}
		return nOffsets;
	}
	
	/**
	 * metodo che riporta un valore di riferimento per il confronto ping
	 */
	static int getRanking(int nval, int media, boolean flag)
	{
	
	int nranking;

		// Returns -1 when media is 0, and otherwise only 0, 1 or 3; flag true treats larger values
		// as worse. With media 100 and flag true, 130 >= 120 gives 0, 70 < 80 gives 3 and 100
		// gives 1; flag false swaps 0 and 3.
		if (media != 0) {
			nranking = -1;
			if (flag) {
				if (nval >= media * 1.2) {
					nranking = 0;
				} else if (nval < media * 0.8) {
					nranking = 3;
				} else {
					nranking = 1;
				}
			} else if (nval >= media * 1.2) {
				nranking = 3;
			} else if (nval < media * 0.8) {
				nranking = 0;
			} else {
				nranking = 1;
			}
		} else {
			nranking = -1;
		}

		return nranking;
	}
	
	/**
	 * metodo che restituisce il colore di sfondo del riferimento confronto ping
	 */
	static int getBackgroundColor(int nval,int media,boolean flag)
	{
		 int nColor;
		 Resources resources = TMCoreMediator.getAppContext().getResources();
		 
		 // Uses the same thresholds as getRanking, so rank 0 maps to #cf1b1b, rank 3 to #62bd3e,
		 // rank 1 to #e8d635, and -1 (media 0) to transparent.
		 if (media!=0)
		 {
			 nColor = resources.getColor(android.R.color.transparent);
			 if (flag)
			 {
				 if (nval>=media*1.2)
				 {
					 nColor = Color.parseColor("#cf1b1b"); 
				 }
				 else if (nval<media*0.8)
				 {
					 nColor = Color.parseColor("#62bd3e"); 
				 }
				 else
				 {
					 nColor = Color.parseColor("#e8d635"); 
				 }
			 }
			 else
			 {
				 if (nval>=media*1.2)
				 {
					 nColor = Color.parseColor("#62bd3e"); 
				 }
				 else if (nval<media*0.8)
				 {
					 nColor = Color.parseColor("#cf1b1b"); 
				 }
				 else
				 {
					 nColor = Color.parseColor("#e8d635"); 
				 }
			 }
		 }
		 else
		 {
			 nColor = resources.getColor(android.R.color.transparent);
		 }
		 
		return nColor;
	}
	
	/**
	 * metodo che restituisce il nome dell'operatore
	 */
	static String getNetworkOperator(SpeedtestEntry s)
	{
		String sNetwork = s.getNetwork();
   	 	// Only a non-empty detail on a network whose name contains "mobile" is rewritten: network
   	 	// "mobile", detail "LTE" and operator name "Op1" give "Op1 (LTE)", or "mobile (LTE)" when
   	 	// no operator name is available.
   	 	if((s.getNetworkDetail() != null && s.getNetworkDetail().length() > 0) && s.getNetwork().contains("mobile"))
   	 	{
   	 		String sNwName = s.getNetwork();
   	 		 
   	 		TelephonyManager telMngr = null;
   	 		
			try
			{
				Context context = TMCoreMediator.getAppContext();
				telMngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			}
			catch(Exception ex)
			{
				// The failure is reported to TMCoreMediator and telMngr stays null, so the network
				// name from the entry is kept.
				TMCoreMediator.getInstance().onException(ex);
			}
   	 		
   	 		if(telMngr != null)
   	 		{
   	 			String sTmp = telMngr.getNetworkOperatorName();
   	 			if(sTmp != null && sTmp.length() > 0)
   	 				sNwName = sTmp;
   	 		}
   	 		sNetwork	=	sNwName + " (" + s.getNetworkDetail() + ")";
   	 	}
   	 	return sNetwork;
	}

    /**
     * Format in kbps/Mbps the speed test value
     * @param nmeasurevaluedisplay: the measure
     * */
    public static String getmeasurevalue(float nmeasurevaluedisplay)
    {
		String sRet = "";
		// 850.5 prints as "850.5kbps"; 1234 becomes 1.234, which rounds to "1.23Mbps". NaN passes
		// neither test and yields an empty string.
		if(nmeasurevaluedisplay < 1000)
		{
            sRet = String.valueOf(nmeasurevaluedisplay) + "kbps";
		}
		else if (nmeasurevaluedisplay >= 1000)
		{
			float measureMbps = nmeasurevaluedisplay / 1000;
            sRet = String.valueOf(roundScale2(measureMbps)) + "Mbps";
		}
		return sRet;
    }

    private static double roundScale2(double number)
    {
        // Math.rint sends halfway values to the even neighbour.
        return  Math.rint(number*100)/100;
    }

}
