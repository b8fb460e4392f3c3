/*
 * Stands in for the booking API server ("mobitexi" API) that the app talks to through
 * ApiMobitexiService and AuthInterceptor. A small working replacement on the plain JDK HTTP server,
 * bound to the loopback address, keeping its state in memory: registrations with 4-digit codes,
 * tokens, zone information, address search, quotes, bookings with their vehicles, and tips.
 *
 * Paths (relative to the server URL, which ends with "/"):
 *   GET  /                                                       any answer; its Date header is the server time
 *   POST api/register                                            open
 *   POST api/confirm_register                                    open
 *   POST api/legacy_authenticate                                 open
 *   POST api/authenticate   (Authorization: "Bearer: <refresh>") open; 401 for an unknown refresh token
 *   GET  api/privacy_policy, api/terms_and_conditions            open
 *   POST api/mobile_app_registration/update_notification_device_id, .../update_app
 *   GET  api/zone_info?taxiCompanyId&latitude&longitude
 *   GET  api/vehicle/locate_all?uuid&latitude&longitude&taxiCompanyId
 *   GET  api/vehicle/locate?uuid&reference&taxiCompanyId
 *   POST api/find_address
 *   GET  api/quote?taxiCompanyId&pickupLatitude&pickupLongitude&destLatitude&destLongitude&numberOfPassengers
 *   POST api/booking, api/booking/tip
 * All but the open ones need "Authorization: Bearer: <access token>" and answer 401 without a
 * valid one. Refusals answer an HTTP error status with {"success":"0","description":"..."}.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    /** A taxi covers 0.4 km a minute (24 km/h) in town. */
    private static final double SPEED_KM_PER_MINUTE = 0.4;
    /** Added to the zone's minimum wait when no vehicle is free. */
    private static final int NO_FREE_VEHICLE_EXTRA_WAIT = 20;
    /** Free vehicles shown around a point. */
    private static final double VEHICLES_RADIUS_KM = 8.0;
    private static final int VEHICLES_MAX = 10;
    /** A vehicle stays busy this long after reaching the pickup (waiting plus the trip). */
    private static final long TRIP_MILLIS = 15 * 60_000L;
    /** A booking time this far in the past is refused. */
    private static final long PAST_TOLERANCE_MILLIS = 10 * 60_000L;
    private static final int MAX_PASSENGERS = 8;
    private static final int[] SEATERS = {4, 6, 8};
    private static final String TIME_FORMAT = "dd/MM/yyyy HH:mm";

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom mRandom = new SecureRandom();
    private final Tokens mTokens = new Tokens();

    private final List<Zone> mZones = Tables.zones();
    private final List<Address> mAddresses = Tables.addresses();
    private final List<Vehicle> mFleet = Tables.fleet();

    private final List<Registration> mRegistrations = new ArrayList<>();
    private final Map<String, Registration> mPendingByUuid = new HashMap<>();
    private final Map<String, Device> mDevices = new LinkedHashMap<>();
    private final Map<String, Account> mAccounts = new LinkedHashMap<>();
    private final List<BookingRecord> mBookings = new ArrayList<>();
    private final List<RefusedBooking> mRefusedBookings = new ArrayList<>();
    private final List<TipRecord> mTips = new ArrayList<>();
    private final List<RequestRecord> mRequests = new ArrayList<>();
    private int mNextAccountNumber = 1001;
    private int mNextBookingReference = 700001;

    private HttpServer mServer;
    private ExecutorService mExecutor;

    public ApiServer() {
    }

    // ------------------------------------------------------------------------------------------
    // Life cycle

    /** Starts listening on 127.0.0.1 at the port of the app's server URL. */
    public synchronized void start(int port) throws IOException {
        if (mServer != null) {
            throw new IllegalStateException("already started");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mExecutor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(mExecutor);
        server.createContext("/", this::handle);
        server.start();
        mServer = server;
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // What tests read and change

    /**
     * The code waiting to be confirmed for an installation (by uuid) or, failing that, for the
     * latest registration of a phone number; null when none waits.
     */
    public synchronized String codeFor(String telephoneOrUuid) {
        Registration byUuid = mPendingByUuid.get(telephoneOrUuid);
        if (byUuid != null) {
            return byUuid.code;
        }
        String telephone = normalizeTelephone(telephoneOrUuid);
        for (int i = mRegistrations.size() - 1; i >= 0; i--) {
            Registration r = mRegistrations.get(i);
            if (r.telephone.equals(telephone) && mPendingByUuid.get(r.uuid) == r) {
                return r.code;
            }
        }
        return null;
    }

    /** Every registration request accepted, oldest first. */
    public synchronized List<Registration> registrations() {
        return new ArrayList<>(mRegistrations);
    }

    public synchronized Device device(String uuid) {
        return mDevices.get(uuid);
    }

    public synchronized Account account(String telephone) {
        return mAccounts.get(normalizeTelephone(telephone));
    }

    /** Saves an address for a phone number (creating its account), as a past booking would. */
    public synchronized void addSavedAddress(String telephone, String description, double latitude, double longitude) {
        accountFor(normalizeTelephone(telephone)).saveAddress(new Account.SavedAddress(description, latitude, longitude));
    }

    public synchronized List<BookingRecord> bookings() {
        return new ArrayList<>(mBookings);
    }

    public synchronized List<RefusedBooking> refusedBookings() {
        return new ArrayList<>(mRefusedBookings);
    }

    public synchronized List<TipRecord> tips() {
        return new ArrayList<>(mTips);
    }

    public synchronized List<RequestRecord> requests() {
        return new ArrayList<>(mRequests);
    }

    /** The zone holding a point, null outside the area. */
    private Zone zoneAt(double latitude, double longitude) {
        for (Zone zone : mZones) {
            if (zone.contains(latitude, longitude)) {
                return zone;
            }
        }
        return null;
    }

    /** Makes a zone fully booked from start to end (epoch milliseconds, end exclusive). */
    public synchronized void addFullyBooked(String zoneId, long startMillis, long endMillis) {
        zoneById(zoneId).addFullyBooked(startMillis, endMillis);
    }

    /** Puts the vehicle of a booking at its pickup now, dispatching one first if needed. */
    public synchronized boolean arrive(String reference) {
        long now = System.currentTimeMillis();
        BookingRecord booking = findBooking(reference);
        if (booking == null) {
            return false;
        }
        if (booking.status == BookingRecord.Status.BOOKED) {
            // Sends the nearest free vehicle now, whatever the booked time.
            booking.dispatchAt = now;
            advance(now);
        }
        if (booking.status == BookingRecord.Status.DISPATCHED) {
            booking.dispatchedAt = now - booking.travelMillis;
            advance(now);
        }
        return booking.status == BookingRecord.Status.ARRIVED;
    }

    /** Rejects every access token issued so far (the app then refreshes). */
    public void expireAccessTokens() {
        mTokens.revokeAllAccess();
    }

    /** Forgets every refresh token (the next refresh gets 401 and the app signs out). */
    public void revokeRefreshTokens() {
        mTokens.revokeAllRefresh();
    }

    // ------------------------------------------------------------------------------------------
    // HTTP

    private static final class Reply {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Headers headers = exchange.getRequestHeaders();
        Reply reply;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange.getRequestBody());
            synchronized (this) {
                reply = route(method, path, query, body, headers);
            }
        } catch (JsonParseException e) {
            reply = refusal(400, "The request is not valid JSON.");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = refusal(500, "Something went wrong on the server.");
        }
        synchronized (this) {
            mRequests.add(new RequestRecord(method, path, headers.getFirst("Authorization"), reply.status));
        }
        byte[] bytes = mGson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, String body, Headers headers) {
        long now = System.currentTimeMillis();
        switch (path) {
            case "/":
                if (!"GET".equals(method) && !"HEAD".equals(method)) return notAllowed();
                JsonObject hello = new JsonObject();
                hello.addProperty("success", "1");
                hello.addProperty("time", now);
                return new Reply(200, hello);
            case "/api/register":
                if (!"POST".equals(method)) return notAllowed();
                return register(json(body));
            case "/api/confirm_register":
                if (!"POST".equals(method)) return notAllowed();
                return confirmRegistration(json(body), now);
            case "/api/legacy_authenticate":
                if (!"POST".equals(method)) return notAllowed();
                return legacyAuthenticate(json(body), now);
            case "/api/authenticate":
                if (!"POST".equals(method)) return notAllowed();
                return authenticate(bearer(headers), now);
            case "/api/privacy_policy":
                if (!"GET".equals(method)) return notAllowed();
                return privacyPolicy();
            case "/api/terms_and_conditions":
                if (!"GET".equals(method)) return notAllowed();
                return termsAndConditions();
            default:
                break;
        }

        boolean known = true;
        String expectedMethod;
        switch (path) {
            case "/api/mobile_app_registration/update_notification_device_id":
            case "/api/mobile_app_registration/update_app":
            case "/api/find_address":
            case "/api/booking":
            case "/api/booking/tip":
                expectedMethod = "POST";
                break;
            case "/api/zone_info":
            case "/api/vehicle/locate_all":
            case "/api/vehicle/locate":
            case "/api/quote":
                expectedMethod = "GET";
                break;
            default:
                expectedMethod = null;
                known = false;
        }
        if (!known) {
            return refusal(404, "There is nothing at " + path + ".");
        }
        if (!expectedMethod.equals(method)) {
            return notAllowed();
        }
        String uuid = mTokens.uuidForAccess(bearer(headers), now);
        Device device = uuid == null ? null : mDevices.get(uuid);
        if (device == null) {
            return refusal(401, "The access token is missing, expired or not valid.");
        }
        advance(now);
        switch (path) {
            case "/api/mobile_app_registration/update_notification_device_id":
                return updateNotificationDeviceId(device, json(body));
            case "/api/mobile_app_registration/update_app":
                return updateApp(device, json(body));
            case "/api/zone_info":
                return zoneInfo(query, now);
            case "/api/vehicle/locate_all":
                return locateAllVehicles(query);
            case "/api/vehicle/locate":
                return locateVehicle(device, query, now);
            case "/api/find_address":
                return findAddress(json(body));
            case "/api/quote":
                return quote(query);
            case "/api/booking":
                return makeBooking(device, body, json(body), now);
            default:
                return tip(device, json(body));
        }
    }

    // ------------------------------------------------------------------------------------------
    // Registration and tokens

    private Reply register(JsonObject request) {
        String uuid = trimmed(str(request, "uuid"));
        String telephone = normalizeTelephone(str(request, "telephone"));
        String name = trimmed(str(request, "name"));
        String email = trimmed(str(request, "email"));
        if (uuid.isEmpty()) {
            return refusal(422, "The phone's installation id is missing.");
        }
        if (!telephone.matches("\\+?[0-9]{10,15}")) {
            return refusal(422, "The mobile number is not valid.");
        }
        if (name.isEmpty()) {
            return refusal(422, "Please enter your name.");
        }
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return refusal(422, "The email address is not valid.");
        }
        String code = String.format(Locale.UK, "%04d", mRandom.nextInt(10000));
        Registration registration = new Registration(uuid, telephone, name, email.isEmpty() ? null : email,
                str(request, "os"), str(request, "osVersion"), str(request, "appVersion"),
                str(request, "notificationDeviceId"), str(request, "taxiCompanyId"), code);
        mRegistrations.add(registration);
        mPendingByUuid.put(uuid, registration);
        // The text message the customer would get.
        System.out.println("[ApiServer] registration code for " + telephone + " (uuid " + uuid + "): " + code);

        JsonObject reply = success();
        reply.addProperty("description", "A registration code has been sent to " + telephone + ".");
        return new Reply(200, reply);
    }

    private Reply confirmRegistration(JsonObject request, long now) {
        String uuid = trimmed(str(request, "uuid"));
        String code = trimmed(str(request, "registrationCode"));
        Registration registration = mPendingByUuid.get(uuid);
        if (registration == null) {
            return refusal(422, "No registration is waiting for a code on this phone. Please register again.");
        }
        if (!registration.code.equals(code)) {
            registration.failedAttempts++;
            return refusal(422, "The code you entered is not correct.");
        }
        mPendingByUuid.remove(uuid);

        Device device = mDevices.get(uuid);
        if (device == null) {
            device = new Device(uuid);
            mDevices.put(uuid, device);
        }
        // A confirmed change of number takes the account (and its addresses) to the new number,
        // unless that number has an account already.
        String previousTelephone = device.telephone;
        if (previousTelephone != null && !previousTelephone.equals(registration.telephone)
                && mAccounts.containsKey(previousTelephone) && !mAccounts.containsKey(registration.telephone)) {
            Account account = mAccounts.remove(previousTelephone);
            account.telephone = registration.telephone;
            mAccounts.put(registration.telephone, account);
            for (Device other : mDevices.values()) {
                if (previousTelephone.equals(other.telephone)) {
                    other.telephone = registration.telephone;
                }
            }
        }
        Account account = accountFor(registration.telephone);
        account.name = registration.name;
        if (registration.email != null) {
            account.email = registration.email;
        }
        device.telephone = registration.telephone;
        device.os = registration.os;
        device.osVersion = registration.osVersion;
        device.appVersion = registration.appVersion;
        device.notificationDeviceId = registration.notificationDeviceId;
        device.taxiCompanyId = registration.taxiCompanyId;

        JsonObject reply = newTokens(uuid, now);
        JsonArray addresses = new JsonArray();
        for (Account.SavedAddress saved : account.getSavedAddresses()) {
            addresses.add(place(saved.description, saved.latitude, saved.longitude));
        }
        reply.add("registerAddresses", addresses);
        return new Reply(200, reply);
    }

    private Reply legacyAuthenticate(JsonObject request, long now) {
        String uuid = trimmed(str(request, "uuid"));
        Device device = mDevices.get(uuid);
        if (device == null) {
            return refusal(404, "This phone is not registered.");
        }
        String osVersion = str(request, "osVersion");
        if (osVersion != null) {
            device.osVersion = osVersion;
        }
        return new Reply(200, newTokens(uuid, now));
    }

    /** The refresh: a new access token for a known refresh token, which stays the same. */
    private Reply authenticate(String refreshToken, long now) {
        String uuid = mTokens.uuidForRefresh(refreshToken);
        if (uuid == null || !mDevices.containsKey(uuid)) {
            return refusal(401, "The refresh token is not valid. Please sign in again.");
        }
        JsonObject reply = success();
        reply.addProperty("accessToken", mTokens.issueAccess(uuid, now));
        reply.addProperty("refreshToken", refreshToken);
        return new Reply(200, reply);
    }

    /** Withdraws the installation's earlier tokens and issues a new pair. */
    private JsonObject newTokens(String uuid, long now) {
        mTokens.revokeAll(uuid);
        JsonObject reply = success();
        reply.addProperty("accessToken", mTokens.issueAccess(uuid, now));
        reply.addProperty("refreshToken", mTokens.issueRefresh(uuid));
        return reply;
    }

    private Reply updateNotificationDeviceId(Device device, JsonObject request) {
        String notificationDeviceId = trimmed(str(request, "notificationDeviceId"));
        if (notificationDeviceId.isEmpty()) {
            return refusal(422, "The notification id is missing.");
        }
        device.notificationDeviceId = notificationDeviceId;
        device.appVersion = valueOr(str(request, "appVersion"), device.appVersion);
        device.os = valueOr(str(request, "os"), device.os);
        device.osVersion = valueOr(str(request, "osVersion"), device.osVersion);
        device.taxiCompanyId = valueOr(str(request, "taxiCompanyId"), device.taxiCompanyId);
        JsonObject reply = success();
        reply.addProperty("description", "The notification id has been updated.");
        return new Reply(200, reply);
    }

    private Reply updateApp(Device device, JsonObject request) {
        device.osVersion = valueOr(str(request, "osVersion"), device.osVersion);
        JsonObject reply = success();
        reply.addProperty("description", "The app update has been recorded.");
        return new Reply(200, reply);
    }

    // ------------------------------------------------------------------------------------------
    // Legal texts

    private Reply privacyPolicy() {
        JsonObject reply = success();
        reply.addProperty("privacyPolicy", "<html><body>"
                + "<h2>Privacy policy</h2>"
                + "<p>We keep your name, mobile number and email address so that we can confirm your "
                + "bookings and reach you about them. We keep the pickup addresses of your bookings "
                + "so that you can book them again from any phone you sign in on.</p>"
                + "<p>While you book, the app sends the position of your pickup point to find the "
                + "nearest taxis and to estimate the wait and the fare. We do not track your position "
                + "at any other time.</p>"
                + "<p>Card payments are handled by our payment provider. We never see or store your "
                + "full card number.</p>"
                + "<p>We do not sell your details. You can ask us to delete them at any time.</p>"
                + "</body></html>");
        return new Reply(200, reply);
    }

    private Reply termsAndConditions() {
        JsonObject reply = success();
        reply.addProperty("termsAndConditions", "<html><body>"
                + "<h2>Terms and conditions</h2>"
                + "<p>A booking is confirmed once the app shows its reference. We aim to have a taxi "
                + "at your pickup at the booked time; the waiting times shown are estimates.</p>"
                + "<p>Fare estimates are given for the shortest usual route. The fare you pay is the "
                + "metered fare, plus the service charge shown before you pay by card.</p>"
                + "<p>Please tell us as early as possible if you no longer need your taxi. The driver "
                + "waits up to five minutes at the pickup.</p>"
                + "<p>Taxis with more than four seats are sent for larger groups when available.</p>"
                + "</body></html>");
        return new Reply(200, reply);
    }

    // ------------------------------------------------------------------------------------------
    // Zones, vehicles, addresses, quotes

    private Reply zoneInfo(Map<String, String> query, long now) {
        Double lat = parseDouble(query.get("latitude"));
        Double lng = parseDouble(query.get("longitude"));
        JsonObject reply = new JsonObject();
        if (lat == null || lng == null) {
            reply.addProperty("success", "0");
            return new Reply(200, reply);
        }
        reply.addProperty("success", "1");
        Zone zone = zoneAt(lat, lng);
        if (zone == null) {
            reply.addProperty("waitTime", "0");
            reply.addProperty("zone", "-1");
            reply.addProperty("fullyBookedTimes", "");
            return new Reply(200, reply);
        }
        reply.addProperty("waitTime", String.valueOf(waitMinutes(zone, lat, lng)));
        reply.addProperty("zone", zone.id);
        StringBuilder intervals = new StringBuilder();
        for (long[] interval : zone.fullyBookedIntervals(now)) {
            if (intervals.length() > 0) {
                intervals.append(',');
            }
            intervals.append(interval[0]).append('-').append(interval[1]);
        }
        reply.addProperty("fullyBookedTimes", intervals.toString());
        return new Reply(200, reply);
    }

    /** The zone's minimum wait, or longer when the nearest free taxi is further away. */
    private int waitMinutes(Zone zone, double lat, double lng) {
        Vehicle nearest = nearestFree(lat, lng, 1);
        if (nearest == null) {
            return zone.minimumWait + NO_FREE_VEHICLE_EXTRA_WAIT;
        }
        double km = Tables.distanceKm(nearest.latitude, nearest.longitude, lat, lng);
        int travel = (int) Math.ceil(km / SPEED_KM_PER_MINUTE);
        return Math.max(zone.minimumWait, travel);
    }

    private Reply locateAllVehicles(Map<String, String> query) {
        Double lat = parseDouble(query.get("latitude"));
        Double lng = parseDouble(query.get("longitude"));
        JsonObject reply = new JsonObject();
        reply.addProperty("disabled", "0");
        JsonArray list = new JsonArray();
        if (lat == null || lng == null) {
            reply.addProperty("success", "0");
            reply.add("mobileAppLocateVehicles", list);
            return new Reply(200, reply);
        }
        List<Vehicle> near = new ArrayList<>();
        for (Vehicle vehicle : mFleet) {
            if (vehicle.isFree()
                    && Tables.distanceKm(vehicle.latitude, vehicle.longitude, lat, lng) <= VEHICLES_RADIUS_KM) {
                near.add(vehicle);
            }
        }
        near.sort((a, b) -> Double.compare(Tables.distanceKm(a.latitude, a.longitude, lat, lng),
                Tables.distanceKm(b.latitude, b.longitude, lat, lng)));
        for (Vehicle vehicle : near.subList(0, Math.min(VEHICLES_MAX, near.size()))) {
            JsonObject position = new JsonObject();
            position.addProperty("id", String.valueOf(vehicle.id));
            position.addProperty("latitude", String.valueOf(vehicle.latitude));
            position.addProperty("longitude", String.valueOf(vehicle.longitude));
            list.add(position);
        }
        reply.addProperty("success", "1");
        reply.add("mobileAppLocateVehicles", list);
        return new Reply(200, reply);
    }

    private Reply locateVehicle(Device device, Map<String, String> query, long now) {
        String reference = trimmed(query.get("reference"));
        BookingRecord booking = findBooking(reference);
        JsonObject reply = new JsonObject();
        reply.addProperty("reference", reference);
        if (booking == null || !booking.telephone.equals(device.telephone)) {
            reply.addProperty("success", "0");
            reply.addProperty("dispatched", "0");
            reply.addProperty("arrived", "0");
            return new Reply(200, reply);
        }
        reply.addProperty("success", "1");
        reply.addProperty("pickupLatitude", String.valueOf(booking.pickupLatitude));
        reply.addProperty("pickupLongitude", String.valueOf(booking.pickupLongitude));
        BookingRecord.Status status = booking.status;
        boolean onTheWay = status == BookingRecord.Status.DISPATCHED || status == BookingRecord.Status.ARRIVED;
        reply.addProperty("dispatched", onTheWay ? "1" : "0");
        reply.addProperty("arrived", status == BookingRecord.Status.ARRIVED ? "1" : "0");
        if (onTheWay) {
            double[] position = booking.vehiclePositionAt(now);
            reply.addProperty("vehicleRegistration", booking.vehicle.registration);
            reply.addProperty("driverName", booking.vehicle.driverName);
            reply.addProperty("latitude", String.valueOf(position[0]));
            reply.addProperty("longitude", String.valueOf(position[1]));
        }
        return new Reply(200, reply);
    }

    /**
     * Every word of the search must begin a word of the address (case, punctuation and
     * apostrophes ignored). Results are ordered by distance from the given point, when there is
     * one.
     */
    private Reply findAddress(JsonObject request) {
        String text = trimmed(str(request, "findPickup"));
        Double lat = parseDouble(str(request, "latitude"));
        Double lng = parseDouble(str(request, "longitude"));
        List<String> words = words(text);
        List<Address> found = new ArrayList<>();
        if (!words.isEmpty()) {
            for (Address address : mAddresses) {
                List<String> addressWords = words(address.description);
                boolean all = true;
                for (String word : words) {
                    boolean match = false;
                    for (String addressWord : addressWords) {
                        if (addressWord.startsWith(word)) {
                            match = true;
                            break;
                        }
                    }
                    if (!match) {
                        all = false;
                        break;
                    }
                }
                if (all) {
                    found.add(address);
                }
            }
        }
        if (lat != null && lng != null) {
            found.sort((a, b) -> Double.compare(Tables.distanceKm(a.latitude, a.longitude, lat, lng),
                    Tables.distanceKm(b.latitude, b.longitude, lat, lng)));
        }
        JsonArray list = new JsonArray();
        for (Address address : found) {
            JsonObject item = place(address.description, address.latitude, address.longitude);
            item.addProperty("houseRequired", address.houseRequired ? "1" : "0");
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", found.isEmpty() ? "0" : "1");
        reply.add("findAddresses", list);
        return new Reply(200, reply);
    }

    /**
     * Fares from the straight-line distance times 1.25 for the roads: £3.20 plus £1.90 a mile for
     * a 4 seater, 1.3 times that for a 6 seater and 1.5 times for an 8 seater; the range is 90% to
     * 115% of that, to the nearest 10p. Only the sizes that fit the passengers are quoted, the
     * smallest first; nothing is quoted for a pickup outside the area.
     */
    private Reply quote(Map<String, String> query) {
        Double pickupLat = parseDouble(query.get("pickupLatitude"));
        Double pickupLng = parseDouble(query.get("pickupLongitude"));
        Double destLat = parseDouble(query.get("destLatitude"));
        Double destLng = parseDouble(query.get("destLongitude"));
        int passengers = parsePassengers(query.get("numberOfPassengers"));
        JsonArray prices = new JsonArray();
        if (pickupLat != null && pickupLng != null && destLat != null && destLng != null
                && zoneAt(pickupLat, pickupLng) != null) {
            double miles = Tables.distanceKm(pickupLat, pickupLng, destLat, destLng) / 1.609344 * 1.25;
            double base = 3.20 + 1.90 * miles;
            for (int seats : SEATERS) {
                if (seats < passengers) {
                    continue;
                }
                double factor = seats == 4 ? 1.0 : seats == 6 ? 1.3 : 1.5;
                JsonObject price = new JsonObject();
                price.addProperty("description", seats + " Seater");
                price.addProperty("minimumPrice", money(Math.round(base * factor * 0.90 * 10) / 10.0));
                price.addProperty("maximumPrice", money(Math.round(base * factor * 1.15 * 10) / 10.0));
                prices.add(price);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", prices.size() == 0 ? "0" : "1");
        reply.add("prices", prices);
        return new Reply(200, reply);
    }

    // ------------------------------------------------------------------------------------------
    // Bookings and tips

    private Reply makeBooking(Device device, String rawBody, JsonObject request, long now) {
        Double pickupLat = parseDouble(str(request, "pickupLatitude"));
        Double pickupLng = parseDouble(str(request, "pickupLongitude"));
        if (pickupLat == null || pickupLng == null) {
            return refuseBooking(rawBody, "The pickup address is not valid.");
        }
        Zone zone = zoneAt(pickupLat, pickupLng);
        if (zone == null) {
            return refuseBooking(rawBody,
                    "Sorry, we do not cover this pickup address. Please call us to book.");
        }
        Long bookTime = parseTime(str(request, "bookTime"));
        if (bookTime == null) {
            return refuseBooking(rawBody, "The booking time is not valid.");
        }
        if (bookTime < now - PAST_TOLERANCE_MILLIS) {
            return refuseBooking(rawBody, "The booking time has already passed.");
        }
        int passengers = parsePassengers(str(request, "numberOfPassengers"));
        if (passengers < 1 || passengers > MAX_PASSENGERS) {
            return refuseBooking(rawBody,
                    "We can take at most " + MAX_PASSENGERS + " passengers in one taxi. Please call us to book.");
        }
        long nearest = zone.nearestBookableTime(bookTime, now);
        if (nearest != bookTime) {
            return refuseBooking(rawBody, "Sorry, we are fully booked at " + formatTime(bookTime)
                    + ". The nearest time we can take your booking is " + formatTime(nearest) + ".");
        }

        String destDescription = null;
        double destLat = Double.NaN;
        double destLng = Double.NaN;
        Double parsedDestLat = parseDouble(str(request, "destLatitude"));
        Double parsedDestLng = parseDouble(str(request, "destLongitude"));
        if (parsedDestLat != null && parsedDestLng != null) {
            destDescription = valueOr(str(request, "destDescription"), "");
            destLat = parsedDestLat;
            destLng = parsedDestLng;
        }

        Account account = accountFor(device.telephone);
        account.bookingCount++;
        String reference = String.valueOf(mNextBookingReference++);
        String customerReference = account.number + "/" + account.bookingCount;
        String pickupDescription = valueOr(str(request, "pickupDescription"), "").trim();
        BookingRecord booking = new BookingRecord(reference, customerReference, device.uuid, device.telephone,
                bookTime, str(request, "note"), passengers, pickupDescription, pickupLat, pickupLng,
                destDescription, destLat, destLng, emptyToNull(str(request, "cardId")), emptyToNull(str(request, "email")));
        booking.dispatchAt = bookTime - waitMinutes(zone, pickupLat, pickupLng) * 60_000L;
        mBookings.add(booking);
        if (!pickupDescription.isEmpty()) {
            account.saveAddress(new Account.SavedAddress(pickupDescription, pickupLat, pickupLng));
        }
        advance(now);

        JsonObject reply = success();
        reply.addProperty("bookReference", reference);
        reply.addProperty("bookCustomerReference", customerReference);
        reply.addProperty("bookTime", formatTime(bookTime));
        reply.addProperty("description", "Your taxi is booked for " + formatTime(bookTime) + ".");
        return new Reply(200, reply);
    }

    private Reply refuseBooking(String rawBody, String reason) {
        mRefusedBookings.add(new RefusedBooking(rawBody, reason));
        return refusal(422, reason);
    }

    private Reply tip(Device device, JsonObject request) {
        String reference = trimmed(str(request, "reference"));
        BookingRecord booking = findBooking(reference);
        if (booking == null || !booking.telephone.equals(device.telephone)) {
            return refusal(422, "We could not find this booking.");
        }
        Double amount = parseDouble(str(request, "amount"));
        if (amount == null || amount < 0 || amount > 100) {
            return refusal(422, "The tip amount is not valid.");
        }
        Integer rating = null;
        String ratingText = trimmed(str(request, "rating"));
        if (!ratingText.isEmpty()) {
            Double parsed = parseDouble(ratingText);
            if (parsed == null || parsed < 1 || parsed > 5) {
                return refusal(422, "The rating must be between 1 and 5.");
            }
            rating = (int) Math.round(parsed);
        }
        mTips.add(new TipRecord(reference, amount, rating, emptyToNull(str(request, "cardId"))));
        JsonObject reply = success();
        reply.addProperty("amountTipped", money(amount));
        reply.addProperty("description", amount > 0
                ? "Thank you! Your tip of £" + money(amount) + " goes to your driver."
                : "Thank you for rating your driver.");
        return new Reply(200, reply);
    }

    /**
     * Moves the bookings on to the given time: a booking due for dispatch gets the nearest free
     * vehicle with enough seats, which drives to the pickup at town speed, waits there, and is
     * free again at the destination (or the pickup) once the trip is over.
     */
    private void advance(long now) {
        for (BookingRecord booking : mBookings) {
            if (booking.status == BookingRecord.Status.BOOKED && now >= booking.dispatchAt) {
                Vehicle vehicle = nearestFree(booking.pickupLatitude, booking.pickupLongitude, booking.passengers);
                if (vehicle != null) {
                    vehicle.bookingReference = booking.reference;
                    booking.vehicle = vehicle;
                    booking.dispatchedAt = now;
                    booking.startLatitude = vehicle.latitude;
                    booking.startLongitude = vehicle.longitude;
                    double km = Tables.distanceKm(vehicle.latitude, vehicle.longitude,
                            booking.pickupLatitude, booking.pickupLongitude);
                    booking.travelMillis = Math.max(60_000L, Math.round(km / SPEED_KM_PER_MINUTE * 60_000L));
                    booking.status = BookingRecord.Status.DISPATCHED;
                }
            }
            if (booking.status == BookingRecord.Status.DISPATCHED
                    && now >= booking.dispatchedAt + booking.travelMillis) {
                booking.arrivedAt = booking.dispatchedAt + booking.travelMillis;
                booking.status = BookingRecord.Status.ARRIVED;
            }
            if (booking.status == BookingRecord.Status.ARRIVED && now >= booking.arrivedAt + TRIP_MILLIS) {
                Vehicle vehicle = booking.vehicle;
                vehicle.latitude = booking.hasDestination() ? booking.destLatitude : booking.pickupLatitude;
                vehicle.longitude = booking.hasDestination() ? booking.destLongitude : booking.pickupLongitude;
                vehicle.bookingReference = null;
                booking.status = BookingRecord.Status.COMPLETED;
            }
        }
    }

    private Vehicle nearestFree(double lat, double lng, int passengers) {
        Vehicle nearest = null;
        double nearestKm = Double.MAX_VALUE;
        for (Vehicle vehicle : mFleet) {
            if (!vehicle.isFree() || vehicle.seats < passengers) {
                continue;
            }
            double km = Tables.distanceKm(vehicle.latitude, vehicle.longitude, lat, lng);
            if (km < nearestKm) {
                nearest = vehicle;
                nearestKm = km;
            }
        }
        return nearest;
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private BookingRecord findBooking(String reference) {
        for (BookingRecord booking : mBookings) {
            if (booking.reference.equals(reference)) {
                return booking;
            }
        }
        return null;
    }

    private Zone zoneById(String zoneId) {
        for (Zone zone : mZones) {
            if (zone.id.equals(zoneId)) {
                return zone;
            }
        }
        throw new IllegalArgumentException("no zone " + zoneId);
    }

    private Account accountFor(String telephone) {
        Account account = mAccounts.get(telephone);
        if (account == null) {
            account = new Account(mNextAccountNumber++, telephone);
            mAccounts.put(telephone, account);
        }
        return account;
    }

    private static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "1");
        return reply;
    }

    private static Reply refusal(int status, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "0");
        reply.addProperty("description", description);
        return new Reply(status, reply);
    }

    /** An address as the app reads it: description and coordinates as texts. */
    private static JsonObject place(String description, double latitude, double longitude) {
        JsonObject place = new JsonObject();
        place.addProperty("description", description);
        place.addProperty("latitude", String.valueOf(latitude));
        place.addProperty("longitude", String.valueOf(longitude));
        return place;
    }

    private static Reply notAllowed() {
        return refusal(405, "This method is not allowed here.");
    }

    private JsonObject json(String body) {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonObject object = mGson.fromJson(body, JsonObject.class);
        return object == null ? new JsonObject() : object;
    }

    private static String str(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /** The token after "Bearer:" (or "Bearer "), null when there is no such header. */
    private static String bearer(Headers headers) {
        String value = headers.getFirst("Authorization");
        if (value == null) {
            return null;
        }
        value = value.trim();
        if (value.regionMatches(true, 0, "Bearer", 0, 6)) {
            value = value.substring(6);
            if (value.startsWith(":")) {
                value = value.substring(1);
            }
        }
        value = value.trim();
        return value.isEmpty() ? null : value;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }

    private static String valueOr(String value, String fallback) {
        return value == null ? fallback : value;
    }

    private static String emptyToNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /** Digits with an optional leading "+"; spaces, dashes and brackets are dropped. */
    static String normalizeTelephone(String telephone) {
        return telephone == null ? "" : telephone.replaceAll("[\\s\\-().]", "");
    }

    private static Double parseDouble(String value) {
        if (value == null) {
            return null;
        }
        try {
            double d = Double.parseDouble(value.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The passenger count, 1 when none is given, 0 when it is not a number. */
    private static int parsePassengers(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 1;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "dd/MM/yyyy HH:mm" in this machine's time zone, as the phone sends it. */
    private static Long parseTime(String value) {
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.UK);
        format.setLenient(false);
        try {
            return format.parse(value.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.UK).format(new Date(millis));
    }

    private static String money(double amount) {
        return String.format(Locale.UK, "%.2f", amount);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) {
            return words;
        }
        String cleaned = text.toLowerCase(Locale.UK).replace("'", "").replace("\u2019", "");
        for (String word : cleaned.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return Collections.unmodifiableList(words);
    }
}
