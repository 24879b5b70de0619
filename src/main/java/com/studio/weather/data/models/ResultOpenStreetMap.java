package com.studio.weather.data.models;

/** An OpenStreetMap place reply as PlaceCallback hands it on; no caller reads a field of it. */
public class ResultOpenStreetMap {
}
