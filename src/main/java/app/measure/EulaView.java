/*
 * Callbacks the EULA presenter uses to navigate, show text and toggle the accept control.
 */
package app.measure;

public interface EulaView {
    void navigateOnAccept();
    void showEulaText(CharSequence text);
    void setAcceptEnabled(boolean enabled);
}
