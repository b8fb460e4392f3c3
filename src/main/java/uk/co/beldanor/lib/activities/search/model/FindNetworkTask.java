/*
 * Immutable value object that carries a search text with a latitude and longitude, all kept as
 * strings, as one NetworkTask.
 */
package uk.co.beldanor.lib.activities.search.model;

public class FindNetworkTask implements NetworkTask {

    private final String searchText;
    private final String latitude;
    private final String longitude;

    /**
     * Stores the values exactly as given, with no parsing and no null check.
     */
    public FindNetworkTask(String searchText, String latitude, String longitude) {
        this.searchText = searchText;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
