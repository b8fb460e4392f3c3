/*
 * Part of the stand-in for the booking API server ("mobitexi" API) that the app talks to.
 * The server's small fixed tables: the service zones, the address list the search runs over and
 * the fleet, all in and around London; and the distance between two points.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;

final class Tables {

    private Tables() {
    }

    /**
     * Checked in this order, the first zone holding the point wins. Points further than 25 km
     * from central London (for example Manchester or Brighton) are outside the area.
     */
    static List<Zone> zones() {
        List<Zone> zones = new ArrayList<>();
        // Central London, Heathrow Airport, Greater London.
        zones.add(new Zone("1", 51.5074, -0.1278, 6.0, 4, new int[0][]));
        // The airport rank is fully booked every afternoon from 16:00 to 19:00.
        zones.add(new Zone("2", 51.4700, -0.4543, 4.0, 10,
                new int[][] {{16 * 60, 19 * 60}}));
        zones.add(new Zone("3", 51.5074, -0.1278, 25.0, 8, new int[0][]));
        return zones;
    }

    static List<Address> addresses() {
        List<Address> addresses = new ArrayList<>();
        addresses.add(new Address("10 Downing Street, London SW1A 2AA", 51.5034, -0.1276, false));
        addresses.add(new Address("Baker Street, London NW1", 51.5226, -0.1571, true));
        addresses.add(new Address("King's Cross Station, Euston Road, London N1C 4AH", 51.5308, -0.1238, false));
        addresses.add(new Address("Paddington Station, Praed Street, London W2 1HQ", 51.5154, -0.1755, false));
        addresses.add(new Address("Victoria Station, Terminus Place, London SW1V 1JU", 51.4952, -0.1441, false));
        addresses.add(new Address("Waterloo Station, Waterloo Road, London SE1 8SW", 51.5031, -0.1132, false));
        addresses.add(new Address("British Museum, Great Russell Street, London WC1B 3DG", 51.5194, -0.1270, false));
        addresses.add(new Address("Oxford Street, London W1", 51.5152, -0.1419, true));
        addresses.add(new Address("Abbey Road, London NW8", 51.5320, -0.1779, true));
        addresses.add(new Address("Tower of London, Tower Hill, London EC3N 4AB", 51.5081, -0.0759, false));
        addresses.add(new Address("Greenwich Market, London SE10 9HZ", 51.4817, -0.0090, false));
        addresses.add(new Address("Wembley Stadium, Wembley HA9 0WS", 51.5560, -0.2796, false));
        addresses.add(new Address("Richmond Park, Richmond TW10 5HS", 51.4429, -0.2750, false));
        addresses.add(new Address("Heathrow Terminal 2, Inner Ring East, Hounslow TW6 1EW", 51.4700, -0.4543, false));
        addresses.add(new Address("Heathrow Terminal 5, Wallis Road, Hounslow TW6 2GA", 51.4723, -0.4901, false));
        addresses.add(new Address("Station Road, Hounslow TW3", 51.4671, -0.3616, true));
        addresses.add(new Address("Piccadilly Station, London Road, Manchester M60 7RA", 53.4774, -2.2309, false));
        addresses.add(new Address("Oxford Road, Manchester M1", 53.4740, -2.2410, true));
        addresses.add(new Address("Palace Pier, Madeira Drive, Brighton BN2 1TW", 50.8170, -0.1372, false));
        return addresses;
    }

    static List<Vehicle> fleet() {
        List<Vehicle> vehicles = new ArrayList<>();
        vehicles.add(new Vehicle(101, "LX65 ABC", "Tom Barker", 4, 51.5100, -0.1340));
        vehicles.add(new Vehicle(102, "LB17 KTE", "Amir Khan", 4, 51.5010, -0.1250));
        vehicles.add(new Vehicle(103, "LN19 DRV", "Sarah Lewis", 4, 51.5290, -0.1260));
        vehicles.add(new Vehicle(104, "LC66 TAX", "Piotr Nowak", 6, 51.5155, -0.1760));
        vehicles.add(new Vehicle(105, "LD18 CAB", "Grace Mensah", 4, 51.4950, -0.1450));
        vehicles.add(new Vehicle(106, "LE20 MPV", "James Okafor", 8, 51.5080, -0.0760));
        vehicles.add(new Vehicle(107, "LF68 RDE", "Priya Shah", 4, 51.4720, -0.4880));
        vehicles.add(new Vehicle(108, "LG70 RUN", "Daniel Evans", 4, 51.5560, -0.2790));
        return vehicles;
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0088;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
