package app.device;

import com.evnedex.widget.R;

/**
 * Each group lists its ids in ascending order; idGroupJ holds one id.
 */
public abstract class ResourceIds {
   public static final int[] idGroupA = new int[]{2130968780, 2130968781};
   public static final int[] idGroupB = new int[]{2130969200, 2130969201, 2130969202, 2130969203};
   public static final int[] idGroupC = new int[]{2130969387, 2130969388};
   public static final int[] idGroupD = new int[]{2130969357, 2130969358, 2130969359};
   public static final int[] idGroupE = new int[]{2130969515, 2130969516};
   public static final int[] idGroupF = new int[]{2130969622, 2130969623};
   public static final int[] idGroupG = new int[]{2130969170, 2130969171};
   public static final int[] idGroupH = new int[]{2130969711, 2130969712, 2130969713, 2130969714, 2130969715};
   public static final int[] idGroupI = new int[]{2130969693, 2130969694, 2130969695, 2130969696};
   /**
    * Groups J through M form one unbroken run, 2130969960 to 2130969968, split into sizes 1, 2, 4
    * and 2.
    */
   public static final int[] idGroupJ = new int[]{2130969960};
   public static final int[] idGroupK = new int[]{2130969961, 2130969962};
   public static final int[] idGroupL = new int[]{2130969963, 2130969964, 2130969965, 2130969966};
   public static final int[] idGroupM = new int[]{2130969967, 2130969968};
   public static final int[] idGroupN = new int[]{2130968706, 2130968783, 2130969596, 2130969642};

   /**
    * The arrays the views ask for, by name; attrs_views.xml declares their attributes. aapt v1
    * gives attributes the type id 0x01, not 0x04, so public_views.xml pins them at 0x7f01 plus the
    * entry number of the matching group above (CARD_HINT = idGroupA, wifiChannelChart = B,
    * materialProgressBar = C, LEGEND_VIEW = D, sectionHeader = E, LABEL_TEXT_VIEW = G,
    * signalChart = H, speedoCanvas = I, usageBarChartAttrs = K, usageCardHeader = L,
    * usageCardView = M), which keeps each array in ascending order. ICON_VIEW is the IconView
    * styleable (group N) and RING_VIEW the RingView one, whose attributes aapt orders itself.
    */
   public static final int[] CARD_HINT = {R.attr.hintButtonText, R.attr.hintMessage};
   public static final int[] wifiChannelChart = {R.attr.wccDividerColor, R.attr.wccMode, R.attr.wccLabelColor, R.attr.wccValueColor};
   public static final int[] materialProgressBar = {R.attr.mpbColor, R.attr.mpbBorderWidth};
   public static final int[] LEGEND_VIEW = {R.attr.legendColor, R.attr.legendName, R.attr.legendValue};
   public static final int[] sectionHeader = {R.attr.shIcon, R.attr.shTitle};
   public static final int[] LABEL_TEXT_VIEW = {R.attr.ltvText, R.attr.ltvLabel};
   public static final int[] signalChart = {R.attr.scBackgroundColor, R.attr.scTextColor, R.attr.scGridColor, R.attr.scMaxValue, R.attr.scMinValue};
   public static final int[] speedoCanvas = {R.attr.speedoAccentColor, R.attr.speedoAccentLightColor, R.attr.speedoPrimaryColor, R.attr.speedoTickColor};
   public static final int[] usageBarChartAttrs = {R.attr.ubcXAxisColor, R.attr.ubcTextColor};
   public static final int[] usageCardHeader = {R.attr.uchIcon, R.attr.uchIconColor, R.attr.uchTitle, R.attr.uchTitleColor};
   public static final int[] usageCardView = {R.attr.ucvIcon, R.attr.ucvTitle};
   public static final int[] ICON_VIEW = R.styleable.IconView;
   public static final int[] RING_VIEW = R.styleable.RingView;
}
