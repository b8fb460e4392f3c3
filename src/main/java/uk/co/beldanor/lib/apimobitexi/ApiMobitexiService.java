/*
 * Declares the server's endpoints for Retrofit. Each method only builds a Call, whose relative
 * path is joined to the base URL, and the Call is sent when execute() or enqueue() runs. POST
 * methods hand their request object to the configured converter for the body, and GET methods send
 * every value as a text query parameter in parameter order. A Call may run once, and clone() gives
 * a fresh copy for a retry.
 */
package uk.co.beldanor.lib.apimobitexi;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateRequestBody;
import uk.co.beldanor.lib.apimobitexi.authenticate.LegacyAuthenticateResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.BookingPostResponseBody;
import uk.co.beldanor.lib.apimobitexi.booking.TipDriverRequestBody;
import uk.co.beldanor.lib.apimobitexi.booking.TipDriverResponseBody;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressRequestBody;
import uk.co.beldanor.lib.apimobitexi.find.FindAddressResponseBody;
import uk.co.beldanor.lib.apimobitexi.privacypolicy.PrivacyPolicyResponseBody;
import uk.co.beldanor.lib.apimobitexi.quote.QuoteResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateAppResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.MobileAppRegistrationUpdateNotificationDeviceIdResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationConfirmResponseBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterRequestBody;
import uk.co.beldanor.lib.apimobitexi.registration.RegistrationRegisterResponseBody;
import uk.co.beldanor.lib.apimobitexi.termsandconditions.TermsAndConditionsResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateAllResponseBody;
import uk.co.beldanor.lib.apimobitexi.vehicle.VehicleLocateResponseBody;
import uk.co.beldanor.lib.apimobitexi.zone.ZoneInfoResponseBody;

/**
 * The booking API, relative to the server URL (which ends with "/").
 *
 * AuthInterceptor lets a call through without token handling only when its URL ends with
 * "authenticate", "register", "privacy_policy" or "terms_and_conditions". So the calls made
 * before the user has tokens (register, confirm, legacy authentication) and the legal texts end
 * with those words and carry no query string; every other call needs a valid access token.
 */
public interface ApiMobitexiService {

    /**
     * The path ends in "device_id", which is not one of the token-free endings, so AuthInterceptor
     * requires a valid access token and the push id can be sent only after sign-in.
     */
    @POST("api/mobile_app_registration/update_notification_device_id")
    Call<MobileAppRegistrationUpdateNotificationDeviceIdResponseBody> updateNotificationDeviceId(
            @Body MobileAppRegistrationUpdateNotificationDeviceIdRequestBody body);

    @POST("api/mobile_app_registration/update_app")
    Call<MobileAppRegistrationUpdateAppResponseBody> updateApp(
            @Body MobileAppRegistrationUpdateAppRequestBody body);

    /**
     * The path must keep ending in "authenticate": installations without tokens reach this call
     * before they have a token to send, and any other ending would make AuthInterceptor demand
     * one.
     */
    @POST("api/legacy_authenticate")
    Call<LegacyAuthenticateResponseBody> legacyAuthenticate(@Body LegacyAuthenticateRequestBody body);

    @POST("api/register")
    Call<RegistrationRegisterResponseBody> register(@Body RegistrationRegisterRequestBody body);

    /**
     * The path "api/confirm_register" ends in "register", and that ending is what lets the code
     * check pass without a token.
     */
    @POST("api/confirm_register")
    Call<RegistrationConfirmResponseBody> confirmRegistration(@Body RegistrationConfirmRequestBody body);

    @GET("api/privacy_policy")
    Call<PrivacyPolicyResponseBody> getPrivacyPolicy();

    @GET("api/terms_and_conditions")
    Call<TermsAndConditionsResponseBody> getTermsAndConditions();

    /**
     * For example, ("7", "51.50", "-0.12") becomes
     * api/zone_info?taxiCompanyId=7&latitude=51.50&longitude=-0.12, and a null argument is left
     * out of the query.
     */
    @GET("api/zone_info")
    Call<ZoneInfoResponseBody> zoneInfo(@Query("taxiCompanyId") String taxiCompanyId,
                                        @Query("latitude") String latitude,
                                        @Query("longitude") String longitude);

    /**
     * All four parameters are Strings in a different order from zoneInfo, with taxiCompanyId last,
     * so a swapped argument still compiles and sends the wrong query.
     */
    @GET("api/vehicle/locate_all")
    Call<VehicleLocateAllResponseBody> locateAllVehicles(@Query("uuid") String uuid,
                                                         @Query("latitude") String latitude,
                                                         @Query("longitude") String longitude,
                                                         @Query("taxiCompanyId") String taxiCompanyId);

    /**
     * The vehicle sent for one of the user's bookings, found by the booking reference.
     */
    @GET("api/vehicle/locate")
    Call<VehicleLocateResponseBody> locateVehicle(@Query("uuid") String uuid,
                                                  @Query("reference") String reference,
                                                  @Query("taxiCompanyId") String taxiCompanyId);

    @POST("api/find_address")
    Call<FindAddressResponseBody> findAdress(@Body FindAddressRequestBody body);

    /**
     * The passenger count goes as text, for example "4". The six Strings must follow this order
     * because the compiler cannot tell them apart.
     */
    @GET("api/quote")
    Call<QuoteResponseBody> getQuote(@Query("taxiCompanyId") String taxiCompanyId,
                                     @Query("pickupLatitude") String pickupLatitude,
                                     @Query("pickupLongitude") String pickupLongitude,
                                     @Query("destLatitude") String destLatitude,
                                     @Query("destLongitude") String destLongitude,
                                     @Query("numberOfPassengers") String numberOfPassengers);

    /**
     * Booking and tipping both need a token. A refusal arrives with an HTTP error status, so
     * Retrofit's Response.body() is null and the reason must be read from errorBody().
     */
    @POST("api/booking")
    Call<BookingPostResponseBody> makeBooking(@Body BookingPostRequestBody body);

    @POST("api/booking/tip")
    Call<TipDriverResponseBody> tipDriver(@Body TipDriverRequestBody body);
}
