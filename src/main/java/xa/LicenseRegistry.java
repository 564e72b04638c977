package xa;

import java.util.ArrayList;
import java.util.List;

import appdata.License;

/**
 * The libraries the app ships with and the asset file (under licenses/) that holds each one's
 * licence text.
 */
public final class LicenseRegistry {

    private LicenseRegistry() {
    }

    public static List<License> getLicenses() {
        List<License> licenses = new ArrayList<>();
        licenses.add(apache("AndroidX"));
        licenses.add(apache("Material Components for Android"));
        licenses.add(apache("Butter Knife"));
        licenses.add(apache("Kotlin"));
        licenses.add(apache("Google Maps Android API utility library"));
        licenses.add(new License.LicenseBuilder()
                .setType(License.LicenseType.OTHER)
                .setName("Glide")
                .setFileName("glide.txt")
                .build());
        return licenses;
    }

    private static License apache(String name) {
        return new License.LicenseBuilder()
                .setType(License.LicenseType.APACHE2_0)
                .setName(name)
                .build();
    }
}
