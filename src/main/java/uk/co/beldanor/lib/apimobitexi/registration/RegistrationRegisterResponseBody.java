package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * The server's answer to a registration: "1" in success once the code has been sent, and a
 * description of what happened.
 */
public class RegistrationRegisterResponseBody {

    private String success;

    private String description;

    public RegistrationRegisterResponseBody() {
    }

    @Override
    public String toString() {
        return "RegistrationRegisterResponseBody{success=" + success + ", description=" + description + "}";
    }
}
