/*
 * Adds an export chooser to the settings dialog. When the user confirms, it writes the chosen
 * summary to a timestamped text file in app-private storage and hands a subject, body text and
 * file name to ActivityNavigator.sendEmail. onBindDialogView builds the choices and hides voice
 * and SMS unless the "core.flag.tmplus" preference is true. onDialogClosed then branches on the
 * checked radio button. Speed tests go through SpeedTestExporter, while traffic, voice and SMS
 * rows are written here as semicolon-separated text under a date and time header. Every failure
 * goes to Monitoring.reportException and is not shown to the user.
 */
package com.tm.prefs.local.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evnedex.widget.R;
import com.tm.monitoring.EventSummary;
import com.tm.monitoring.Monitoring;
import com.tm.speedtest.SpeedTestExporter;
import com.tm.speedtest.SpeedTestResult;
import com.tm.traffic.AppTrafficRecord;
import com.tm.util.ActivityNavigator;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * DialogPreference that exports speed test, traffic, voice or SMS summaries and sends them by e-mail.
 */
public class ExportDialog extends TMDialogPreference {
    public ExportDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // The base dialog layout must contain a RelativeLayout with this id. The export layout is
        // added into it, and a view of another type would fail the cast.
        RelativeLayout dialog_anchor = (RelativeLayout) view.findViewById(R.id.dialog_anchor);
        View dialog_view_aux = LayoutInflater.from(getContext()).inflate(R.layout.dialog_settings_export, null, false);

        dialog_view_aux.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog_anchor.addView(dialog_view_aux);

		/*
         * Voice and SMS export are only available if tmplus is enabled
		 */
        if (!Monitoring.getPreferences().getBoolean("core.flag.tmplus", false)) {
            // The view parameter is reused as a scratch variable. GONE removes the two options
            // from the layout, so they take no space and cannot be checked.
            view = dialog_anchor.findViewById(R.id.export_voice);
            view.setVisibility(View.GONE);

            view = dialog_anchor.findViewById(R.id.export_sms);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        if (positiveResult) {
            // With no button checked, getCheckedRadioButtonId returns -1. No branch matches, and
            // closing with OK then exports nothing.
            RadioGroup group = (RadioGroup) getDialogView().findViewById(R.id.dialog_export_group);
            int radioId = group.getCheckedRadioButtonId();


            if (radioId == R.id.export_speeds) {
                try {
                    SpeedTestResult[] results = Monitoring.getInstance().getSpeedTestResults();
                    // Any exception from fetching or exporting is reported and swallowed, so
                    // closing the dialog never throws.
                    SpeedTestExporter.export(getContext(), results);
                } catch (Exception e) {
                    Monitoring.reportException(e);
                }
            } else if (radioId == R.id.export_data) {
                exportData();
            } else if (radioId == R.id.export_voice) {
                // Voice export is done inline but follows the same steps as exportSmsSummary. The
                // writer and stream are declared outside the try so the finally block can close
                // them.
                PrintWriter st = null;
                FileOutputStream fos = null;
                EventSummary[] events_sumaries;
                SimpleDateFormat dateFormat;
                SimpleDateFormat timeFormat;
                Date now;

                try {
                    events_sumaries = Monitoring.getInstance().getVoiceSummaries();

                    // The pattern yields names like voice_summary_DD_MM_YYYY_HH_MM_SS.txt, using
                    // the default locale and time zone. The resolution is one second, so two
                    // exports within the same second reuse the name and the private file is
                    // overwritten.
                    dateFormat = new SimpleDateFormat("_dd_MM_yyy_HH_mm_ss");
                    now = new Date();
                    String fileName = "voice_summary" + dateFormat.format(now) + ".txt";

                    fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);

                    st = new PrintWriter(fos);

                    // The header uses month-first order, unlike the day-first order in the file
                    // name.
                    dateFormat = new SimpleDateFormat("MM.dd.yyyy");
                    st.print("Date: " + dateFormat.format(now));
                    timeFormat = new SimpleDateFormat("HH:mm:ss");
                    st.print("  ;Time: " + timeFormat.format(now) + "\n");
                    // Each following row is timestamp;state;direction;value; with a trailing
                    // semicolon, matching this header.
                    st.print("Date [ms];State ;Direction ;Duration [s];\n");

                    for (int cnt = 0; cnt < events_sumaries.length; cnt++) {
                        st.print(events_sumaries[cnt].getTimestamp() + ";");

                        // These are chained overrides: each check replaces the label only when it
                        // matches, so state 1 gives "OK", 2 "Failed", 0 "Attempt", and any other
                        // code an empty field. For example, state 2 passes "" through the first
                        // line and becomes "Failed" on the second.
                        String str = ((events_sumaries[cnt].getState() == 1) ? "OK" : "");
                        str = ((events_sumaries[cnt].getState() == 2) ? "Failed" : str);
                        str = ((events_sumaries[cnt].getState() == 0) ? "Attempt" : str);

                        // Direction 1 maps to "incoming" and 0 to "outgoing"; any other code
                        // leaves the field empty.
                        String direction = ((events_sumaries[cnt].getDirection() == 1) ? "incoming" : "");
                        direction = ((events_sumaries[cnt].getDirection() == 0) ? "outgoing" : direction);

                        st.print(str + ";");
                        st.print(direction + ";");
                        // For example, state 1, direction 0 and value 42 give
                        // "<timestamp>;OK;outgoing;42;".
                        st.print(events_sumaries[cnt].getValue() + ";\n");
                    }
                    st.println("");

                    st.println();
                    // PrintWriter buffers its output and never throws IOException on writes.
                    // Flushing before sendEmail pushes the rows into the file, and only
                    // openFileOutput can reach the IOException catch.
                    st.flush();
                    // Key 0 holds the subject resource, 1 the body text and 2 the file name.
                    // sendEmail decides how these keys are used.
                    SparseArray<String> extras = new SparseArray<String>(3);
                    extras.put(1, getContext().getString(R.string.
                            evnedex_export_voice_text));
                    extras.put(0, getContext().
                            getString(R.string.evnedex_export_voice_subject));
                    extras.put(2, fileName);
                    ActivityNavigator.sendEmail(extras);
                } catch (IOException e) {
                    Monitoring.reportException(e);
                } catch (Exception e) {
                    Monitoring.reportException(e);
                } finally {
                    // The stream is closed before the writer. Close errors are ignored so they
                    // cannot hide an earlier report.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e2) {
                        }
                    }
                    if (st != null) {
                        st.close();
                    }
                }
            } else if (radioId == R.id.export_sms) {
                exportSmsSummary();
            }
        }
    }

    /**
     * Writes SMS summaries in the same layout as the voice export. The last column is headed Count
     * [n], and the labels differ.
     */
    private void exportSmsSummary() {
        PrintWriter st = null;
        FileOutputStream fos = null;
        EventSummary[] events_sumaries;
        SimpleDateFormat dateFormat;
        SimpleDateFormat timeFormat;
        Date now;

        try {
            events_sumaries = Monitoring.getInstance().getSmsSummaries();

            dateFormat = new SimpleDateFormat("_dd_MM_yyy_HH_mm_ss");
            now = new Date();
            String fileName = "SMS_summary" + dateFormat.format(now) + ".txt";

            fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);

            st = new PrintWriter(fos);

            dateFormat = new SimpleDateFormat("MM.dd.yyyy");
            st.print("Date: " + dateFormat.format(now));
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            st.print("  ;Time: " + timeFormat.format(now) + "\n");
            st.print("Date [ms];State ;Direction ;Count [n];\n");
            for (int cnt = 0; cnt < events_sumaries.length; cnt++) {
                st.print(events_sumaries[cnt].getTimestamp() + ";");

                // SMS states use codes 3 for "OK" and 4 for "Failed", not the voice codes. Every
                // other code, including 0, leaves the field empty.
                String str = ((events_sumaries[cnt].getState() == 3) ? "OK" : "");
                str = ((events_sumaries[cnt].getState() == 4) ? "Failed" : str);

                // Direction 1 maps to "received" and 0 to "sent"; other codes give an empty field.
                String direction = ((events_sumaries[cnt].getDirection() == 1) ? "received" : "");
                direction = ((events_sumaries[cnt].getDirection() == 0) ? "sent" : direction);

                st.print(str + ";");
                st.print(direction + ";");
                st.print(events_sumaries[cnt].getValue() + ";\n");
            }
            st.println("");

            st.println();
            st.flush();

            SparseArray<String> extras = new SparseArray<String>(3);
            extras.put(1, getContext().
                    getString(R.string.evnedex_export_sms_text));
            extras.put(0, getContext().
                    getString(R.string.evnedex_export_sms_subject));
            extras.put(2, fileName);
            ActivityNavigator.sendEmail(extras);
        } catch (IOException e) {
            Monitoring.reportException(e);
        } catch (Exception e) {
            Monitoring.reportException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                }
            }
            if (st != null) {
                st.close();
            }
        }
    }

    private void exportData() {
        PrintWriter st = null;
        FileOutputStream fos = null;
        SimpleDateFormat dateFormat;
        SimpleDateFormat timeFormat;
        Date now;
        try {
            dateFormat = new SimpleDateFormat("_dd_MM_yyy_HH_mm_ss");
            now = new Date();
            String fileName = "traffic_summary" + dateFormat.format(now) + ".txt";

            fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);

            st = new PrintWriter(fos);

            // Records are fetched after the file is opened. If this fails, an empty file is left
            // behind and no mail is sent.
            List<AppTrafficRecord> appsTraffic = Monitoring.getInstance().getAppTrafficRecords();

            dateFormat = new SimpleDateFormat("MM.dd.yyyy");
            st.print("Date: " + dateFormat.format(now));
            timeFormat = new SimpleDateFormat("HH:mm:ss");
            st.print("  ;Time: " + timeFormat.format(now) + "\n");
            st.print("App Name;Package Name;Period;");
            st.print("TotalWifi;DownloadWifi;UploadWifi;");
            st.print("TotalMobile;DownloadMobile;UploadMobile\n");

            for (AppTrafficRecord traffic : appsTraffic) {
                traffic.writeTo(st);
            }

            st.println("");

            st.println();
            st.flush();

            SparseArray<String> extras = new SparseArray<String>(3);
            extras.put(1, getContext().
                    getString(R.string.evnedex_export_data_text));
            extras.put(0, getContext().
                    getString(R.string.evnedex_export_data_subject));
            extras.put(2, fileName);
            ActivityNavigator.sendEmail(extras);
        } catch (IOException e) {
            Monitoring.reportException(e);
        } catch (Exception e) {
            Monitoring.reportException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                }
            }
            if (st != null) {
                st.close();
            }
        }
    }
}
