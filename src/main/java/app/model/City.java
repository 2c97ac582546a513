/*
 * Parses one tab-separated row into a city's name, country, coordinates and time-zone id, and
 * builds its "name, country" label.
 */
package app.model;

public class City {

	public String name;
	public String country;
	public float latitude;
	public float longitude;
	public String timeZoneId;
	
	public City(String line){
		// tab separated: name, country, latitude, longitude, time-zone id
		String[] parts = line.split("\t");

        this.name = parts[0];
        this.country = parts[1];

        // A non-numeric coordinate makes Float.valueOf throw NumberFormatException.
        this.latitude = Float.valueOf(parts[2]);
        this.longitude = Float.valueOf(parts[3]);

        this.timeZoneId = parts[4];
	}
	
	public String getLabel(){
		return this.name+", "+this.country;
	}
}
