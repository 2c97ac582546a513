/*
 * Loads the rows of the asset file cities.txt into a City array once, through the static
 * getInstance cache, and answers lookups by scanning that array in file order. findCity returns
 * the first row whose name or label matches. getCityNames lists labels, or names filtered by
 * country.
 */
package app.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class CityDatabase {
	
	public City[] cities;
	public static CityDatabase instance;
	
	public CityDatabase(Context context){
		Vector<City> all = new Vector<City>();
		BufferedReader reader = null;
		try{
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("cities.txt")));
			
			String line;
			while ((line = reader.readLine()) != null) {
				City city = new City(line);
				// Rows whose time-zone id is the literal text "null" are left out of the database.
				if(!city.timeZoneId.equals("null"))
					all.addElement(city);
			}
		}catch(IOException e){
			// On a read error the rows parsed so far are kept, so cities may be partial or empty
			// but is never null.
			e.printStackTrace();
		}finally{
			if(reader!=null){
				try{
					reader.close();
				}catch(IOException e){}
			}
		}
		this.cities = new City[all.size()];
		all.copyInto(this.cities);
	}
	
	
	public City findCity(String name){
		for (int i = 0; i < this.cities.length; i++) {
			City city = this.cities[i];
			// Example: "Paris" matches a city named Paris, and "France" matches through the label
			// "Paris, France", giving the first such row.
			boolean hit = city.name.equals(name)||city.getLabel().endsWith(name);
			if(hit)
				return this.cities[i];
		}
		return null;
	}

	public String[] getCityNames(String country) {
		Vector<String> names = new Vector<String>();
		for (int i = 0; i < this.cities.length; i++){
			// An empty country yields labels for all cities; any other value yields bare names of
			// cities in exactly that country.
			if(country.length() == 0 )
				names.addElement(this.cities[i].getLabel());
			else if( this.cities[i].country.equals(country) )
				names.addElement(this.cities[i].name);
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}


	public static CityDatabase getInstance(Context context) {
		// Only the first call reads the file; later calls return the cached database and ignore
		// their argument.
		if(CityDatabase.instance==null)
			CityDatabase.instance = new CityDatabase(context);
		return CityDatabase.instance;
	}
}
