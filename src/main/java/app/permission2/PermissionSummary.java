package app.permission2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import kotlin.collections.CollectionsKt;
import com.evnedex.widget.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds the explanatory text shown with the runtime permission request.
 */
public final class PermissionSummary {
   public static final PermissionSummary INSTANCE = new PermissionSummary();

   private PermissionSummary() {
   }

   /**
    * NONE maps to -1, and getString(-1) throws Resources.NotFoundException. Only location and
    * phone-state permissions may therefore be passed to buildSummary.
    */
   private final String getSummary(Context context, PermissionGroup group) {
      int resId;
      switch (group) {
         case LOCATION:
            resId = R.string.runtime_permissions_location_summary;
            break;
         case PHONE_STATE:
            resId = R.string.runtime_permissions_phone_summary;
            break;
         default:
            resId = -1;
            break;
      }
      return context.getString(resId);
   }

   private final String getTitle(Context context, PermissionGroup group) {
      int resId;
      switch (group) {
         case LOCATION:
            resId = R.string.runtime_permissions_location;
            break;
         case PHONE_STATE:
            resId = R.string.runtime_permissions_phone;
            break;
         default:
            resId = -1;
            break;
      }
      return context.getString(resId);
   }

   /**
    * Produces one group per permission, in input order and without merging. Coarse plus fine
    * location give two LOCATION entries and so two identical sections.
    */
   private final List toGroups(List permissions) {
      Collection groups = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(permissions, 10));
      for (String permission : (List<String>) permissions) {
         PermissionGroup group;
         switch (permission) {
         case "android.permission.ACCESS_BACKGROUND_LOCATION":
         case "android.permission.ACCESS_COARSE_LOCATION":
         case "android.permission.ACCESS_FINE_LOCATION":
            group = PermissionGroup.LOCATION;
            break;
         case "android.permission.READ_PHONE_STATE":
            group = PermissionGroup.PHONE_STATE;
            break;
         default:
            group = PermissionGroup.NONE;
         }

         groups.add(group);
      }

      return CollectionsKt.toList(groups);
   }

   private final Spannable toPlain(String text) {
      return new SpannableString(text);
   }

   // bold span over the whole text
   private final Spannable toBold(String text) {
      SpannableString bold = new SpannableString(text);
      // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended after the title is not bolded.
      bold.setSpan(new StyleSpan(1), 0, bold.length(), 33);
      return bold;
   }

   /**
    * An empty list gives an empty builder with no header. For [ACCESS_FINE_LOCATION] the text is
    * the header, a blank line, the bold location title, a newline and the location summary. Each
    * later group is preceded by a blank line.
    */
   public final SpannableStringBuilder buildSummary(List permissions, Context context) {
      SpannableStringBuilder builder = new SpannableStringBuilder();
      for (PermissionGroup group : (List<PermissionGroup>) toGroups(permissions)) {
         if (builder.length() > 0) {
            builder.append("\n\n");
         } else {
            builder.append(context.getString(R.string.runtime_permissions_summary)).append("\n\n");
         }

         builder.append(this.toBold(this.getTitle(context, group))).append("\n").append(this.toPlain(this.getSummary(context, group)));
      }

      return builder;
   }

   public enum PermissionGroup {
      LOCATION,
      PHONE_STATE,
      NONE
   }
}
