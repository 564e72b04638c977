/*
 * Callback that receives the chosen license's name and file name.
 */
package app.licenses;

public interface LicenseSelectionListener {
    void onLicenseSelected(String name, String fileName);
}
