/*
 * Screen contract for showing loaded result lists and toggling a loading indicator.
 */
package app.measure;

import java.util.List;

public interface ResultsView {

    void showLoadedResults(List itemList);
    void setLoading(boolean isLoading);

}
