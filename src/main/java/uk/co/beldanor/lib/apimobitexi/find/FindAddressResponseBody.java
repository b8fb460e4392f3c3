package uk.co.beldanor.lib.apimobitexi.find;

import java.util.List;

/**
 * Search results: success "1" when addresses were found, "0" when none were.
 */
public class FindAddressResponseBody {

    private String success;

    private List<FindAddress> findAddresses;

    public FindAddressResponseBody() {
    }

    public String getSuccess() {
        return success;
    }

    public List<FindAddress> getFindAddresses() {
        return findAddresses;
    }
}
