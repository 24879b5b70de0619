/*
 * Maps short layer keys such as wind or rh to RadarLayer entries and RadarLayerType names, and
 * back again. It also turns the user's unit settings into legend labels and query-string fragments
 * for a given layer type. Layer types travel as the enum's name strings, which buildRadarLayers
 * stores in each RadarLayer and the other methods compare against, mostly ignoring case. Settings
 * are read afresh on every call, so the only state kept is the key list.
 */
package com.studio.weather.radar;

import android.content.Context;

import app.util.AppUtils;

import com.innovative.weather.live.pro.R;
import com.studio.weather.data.models.RadarLayer;
import com.studio.weather.preferences.SettingsPreferences;

import java.util.ArrayList;
import java.util.List;

public class RadarLayers {
	/**
	 * Lists all eight keys that buildRadarLayers and toLayerKey produce or accept, in the order
	 * buildRadarLayers emits them.
	 */
	public static String[] layerKeys = new String[]{"wind","rain","temp","clouds","rh","pressure","waves","currents" };

	/**
	 * The checks below fix the output order, not the input: keys rain then wind yield the wind
	 * layer first. Unknown keys are ignored, and a repeated key still adds only one layer because
	 * each check is a contains test.
	 */
	public static List<RadarLayer> buildRadarLayers(Context context , List<String> layerKeys){
		// A null or empty key list gives a new empty list, not null.
		if(AppUtils.isNullOrEmpty(layerKeys)){
			return new ArrayList<>();
		}
		List<RadarLayer> layers = new ArrayList<RadarLayer>();
		if(layerKeys.contains("wind")){
			// Each entry gets a localized label, the enum name as its type, and the same drawable
			// for both icon arguments.
			layers.add(new RadarLayer(context.getString(R.string.lbl_wind), RadarLayerType.WIND.toString(), R.drawable.radar_wind, R.drawable.radar_wind));
		}
		if(layerKeys.contains("rain")){
			layers.add(new RadarLayer(context.getString(R.string.lbl_rain_snow), RadarLayerType.RAIN_SNOW.toString(), R.drawable.radar_rain, R.drawable.radar_rain));
		}
		if(layerKeys.contains("temp")){
			layers.add(new RadarLayer(context.getString(R.string.lbl_temperature), RadarLayerType.TEMPERATURE.toString(), R.drawable.radar_temp, R.drawable.radar_temp));
		}
		if(layerKeys.contains("clouds")){
			layers.add(new RadarLayer(context.getString(R.string.lbl_clouds), RadarLayerType.CLOUDS.toString(), R.drawable.forecast, R.drawable.forecast));
		}
		if(layerKeys.contains("rh")){
			layers.add(new RadarLayer(context.getString(R.string.lbl_humidity), RadarLayerType.HUMIDITY.toString(), R.drawable.radar_humidity, R.drawable.radar_humidity));
		}
		if(layerKeys.contains("pressure")){
			layers.add(new RadarLayer(context.getString(R.string.lbl_pressure), RadarLayerType.PRESSURE.toString(), R.drawable.radar_pressure, R.drawable.radar_pressure));
		}
		if(layerKeys.contains("waves")){
			layers.add(new RadarLayer(context.getString(R.string.lbl_waves), RadarLayerType.WAVES.toString(),R.drawable.radar_sea_waves,R.drawable.radar_sea_waves));
		}
		if(layerKeys.contains("currents")){
			layers.add(new RadarLayer(context.getString(R.string.lbl_currents), RadarLayerType.CURRENTS.toString(),R.drawable.radar_currents,R.drawable.radar_currents));
		}
		return layers;
	}

	public static String getUnitLabel(Context context , String layerType){
		// layerType must not be null; temperature follows the Fahrenheit setting.
		if(layerType.equalsIgnoreCase(RadarLayerType.TEMPERATURE.toString())){
			return  SettingsPreferences.isTemperatureFahrenheit(context)?"°F" : "°C";
		} else if(layerType.equalsIgnoreCase(RadarLayerType.WIND.toString())){
			String unit = SettingsPreferences.getWindSpeedUnit(context);
			// Wind maps Mph to mph, Ms to m/s, and any other value to km/h.
			return unit.equalsIgnoreCase("Mph")?"mph":(unit.equalsIgnoreCase("Ms")?"m/s":"km/h");
		} else if(layerType.equalsIgnoreCase(RadarLayerType.PRESSURE.toString())){
			// mBar is the same scale as hPa, so it keeps the hPa legend.
			String unit = SettingsPreferences.getPressureUnit(context);
			return unit.equalsIgnoreCase("inHg")? "inHg" : (unit.equalsIgnoreCase("mmHg")?"mmHg":"hPa");
		}else if(layerType.equalsIgnoreCase(RadarLayerType.CLOUDS.toString())){
			// Clouds and waves switch on the wind-speed setting: Mph gives in and ft, anything
			// else gives mm and m.
			return SettingsPreferences.getWindSpeedUnit(context).equalsIgnoreCase("Mph")? "in" : "mm";
		}else if(layerType.equalsIgnoreCase(RadarLayerType.WAVES.toString())){
			return SettingsPreferences.getWindSpeedUnit(context).equalsIgnoreCase("Mph")? "ft" : "m";
		}
		// Rain, humidity, currents and any unmatched type fall through to hPa.
		return "hPa";
	}

	/**
	 * Returns the localized label for a layer type, or an empty string when no type matches.
	 */
	public static String getLayerLabel(Context context , String layerType){
		if(layerType.equals(RadarLayerType.WIND.toString())){
			return context.getString(R.string.lbl_wind);
		} else if(layerType.equalsIgnoreCase(RadarLayerType.RAIN_SNOW.toString())){
			return context.getString(R.string.lbl_rain_snow);
		} else if(layerType.equalsIgnoreCase(RadarLayerType.TEMPERATURE.toString())){
			return context.getString(R.string.lbl_temperature);
		}else if(layerType.equalsIgnoreCase(RadarLayerType.CLOUDS.toString())){
			return  context.getString(R.string.lbl_clouds);
		}else if(layerType.equalsIgnoreCase(RadarLayerType.HUMIDITY.toString())){
			return context.getString(R.string.lbl_humidity);
		}else if(layerType.equalsIgnoreCase(RadarLayerType.PRESSURE.toString())){
			return context.getString(R.string.lbl_pressure);
		}else if(layerType.equalsIgnoreCase(RadarLayerType.WAVES.toString())){
			return context.getString(R.string.lbl_waves);
		}else if(layerType.equalsIgnoreCase(RadarLayerType.CURRENTS.toString())){
			return context.getString(R.string.lbl_currents);
		}
		return "";
	}

	/**
	 * toString on these constants returns their names, such as RAIN_SNOW, which serve as the layer
	 * type strings throughout this class.
	 */
	public enum RadarLayerType{WIND,RAIN_SNOW,TEMPERATURE,CLOUDS,HUMIDITY,PRESSURE, WAVES,CURRENTS}


	/**
	 * Reverses the key-to-type mapping in buildRadarLayers, so HUMIDITY gives rh; any unmatched
	 * type maps to wind.
	 */
	public static String toLayerKey(String radarLayerType){
		if(radarLayerType.equals(RadarLayerType.WIND.toString())){
			return "wind";
		} else if(radarLayerType.equalsIgnoreCase(RadarLayerType.RAIN_SNOW.toString())){
			return "rain";
		} else if(radarLayerType.equalsIgnoreCase(RadarLayerType.TEMPERATURE.toString())){
			return "temp";
		}else if(radarLayerType.equalsIgnoreCase(RadarLayerType.CLOUDS.toString())){
			return  "clouds";
		}else if(radarLayerType.equalsIgnoreCase(RadarLayerType.HUMIDITY.toString())){
			return "rh";
		}else if(radarLayerType.equalsIgnoreCase(RadarLayerType.PRESSURE.toString())){
			return "pressure";
		}else if(radarLayerType.equalsIgnoreCase(RadarLayerType.WAVES.toString())){
			return "waves";
		}else if(radarLayerType.equalsIgnoreCase(RadarLayerType.CURRENTS.toString())){
			return "currents";
		}
		return "wind";
	}


	public static String buildQueryParam(Context context , String layerType){
		// A null context or a null type yields an empty string instead of a fragment.
		if(context == null || layerType == null){
			return "";
		}
		StringBuilder builder = new StringBuilder();
		// Every non-null result starts with &, so it can be appended to an existing query string;
		// a type with no unit, such as HUMIDITY, yields just &.
		builder.append("&");

		if(layerType.equalsIgnoreCase(RadarLayerType.TEMPERATURE.toString())){
			//Append celsius or fahrenheit
			builder.append("metric="); builder.append(SettingsPreferences.isTemperatureFahrenheit(context) ? "F" : "C");
		}
		// Wind and currents share the wind parameter: Mph gives mph, Ms gives ms and anything else
		// gives kmh, as in &metricWind=kmh.
		if(layerType.equalsIgnoreCase(RadarLayerType.WIND.toString()) ||layerType.equalsIgnoreCase(RadarLayerType.CURRENTS.toString())){
			//Append wind unit
			builder.append("metricWind="); builder.append(SettingsPreferences.getWindSpeedUnit(context).equalsIgnoreCase("Mph") ? "mph" : (SettingsPreferences.getWindSpeedUnit(context).equalsIgnoreCase("Ms")?"ms":"kmh") );
		}
		if(layerType.equalsIgnoreCase(RadarLayerType.PRESSURE.toString())){
			//Append pressure unit
			builder.append("metricPressure=");
			// mBar is sent as its own value here, while the legend label shows hPa for it;
			// unmatched settings send hPa.
			builder.append(SettingsPreferences.getPressureUnit(context).equalsIgnoreCase("inHg")? "inHg" : (SettingsPreferences.getPressureUnit(context).equalsIgnoreCase("mmHg")?"mmHg":(SettingsPreferences.getPressureUnit(context).equalsIgnoreCase("mBar")?"mBar":"hPa")));
		}
		if(layerType.equalsIgnoreCase(RadarLayerType.CLOUDS.toString())){
			//Append cloud unit
			builder.append("metricClouds=");
			builder.append(SettingsPreferences.getWindSpeedUnit(context).equalsIgnoreCase("Mph")? "in" : "mm");
		}
		if(layerType.equalsIgnoreCase(RadarLayerType.RAIN_SNOW.toString())){
			//Append rain unit
			builder.append("metricRain=");
			// Rain uses the precipitation setting: only in sends in, and any other value sends mm.
			builder.append(SettingsPreferences.getPrecipitationUnit(context).equalsIgnoreCase("in")? "in" : "mm");
		}
		if(layerType.equalsIgnoreCase(RadarLayerType.WAVES.toString())){
			//Append wave unit
			builder.append("metricWaves=");
			builder.append(SettingsPreferences.getWindSpeedUnit(context).equalsIgnoreCase("Mph")? "ft" : "m");
		}
		// Each type matches at most one branch, so the result holds at most one parameter; trim
		// removes only surrounding whitespace.
		return builder.toString().trim();
	}
}
