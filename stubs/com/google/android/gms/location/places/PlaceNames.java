// Stand-in data for Play services Places autocomplete: the place names (name, secondary text) the stand-in matches typed text against.
package com.google.android.gms.location.places;

final class PlaceNames {
    static final String[][] PLACES = {
            {"Alexanderplatz", "Berlin, Germany"},
            {"Brandenburger Tor", "Berlin, Germany"},
            {"Bahnhofstrasse", "Zürich, Switzerland"},
            {"Zürich Hauptbahnhof", "Zürich, Switzerland"},
            {"Central Park", "New York, NY, USA"},
            {"Times Square", "New York, NY, USA"},
            {"Covent Garden", "London, UK"},
            {"King's Cross Station", "London, UK"},
            {"Marienplatz", "München, Germany"},
            {"Englischer Garten", "München, Germany"},
            {"Place de la Concorde", "Paris, France"},
            {"Gare du Nord", "Paris, France"},
            {"Plaça de Catalunya", "Barcelona, Spain"},
            {"Piazza Navona", "Roma, Italy"},
            {"Dam Square", "Amsterdam, Netherlands"},
            {"Stephansplatz", "Wien, Austria"},
            {"Rathausplatz", "Wien, Austria"},
            {"Hauptbahnhof", "Hamburg, Germany"},
            {"Jungfernstieg", "Hamburg, Germany"},
            {"Union Station", "Chicago, IL, USA"},
            {"Golden Gate Park", "San Francisco, CA, USA"},
            {"Market Street", "San Francisco, CA, USA"},
            {"Harbourfront Centre", "Toronto, ON, Canada"},
            {"Circular Quay", "Sydney, Australia"},
            {"Shibuya Crossing", "Tokyo, Japan"}
    };

    private PlaceNames() {
    }
}
