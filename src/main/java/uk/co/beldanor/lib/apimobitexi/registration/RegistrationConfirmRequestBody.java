package uk.co.beldanor.lib.apimobitexi.registration;

/**
 * Confirms the registration of this installation with the 4-digit code the server sent.
 */
public class RegistrationConfirmRequestBody {

    private String uuid;

    private String registrationCode;

    private String taxiCompanyId;

    public RegistrationConfirmRequestBody() {
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setRegistrationCode(String registrationCode) {
        this.registrationCode = registrationCode;
    }

    public void setTaxiCompanyId(String taxiCompanyId) {
        this.taxiCompanyId = taxiCompanyId;
    }
}
