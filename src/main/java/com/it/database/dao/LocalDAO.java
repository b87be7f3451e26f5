package com.it.database.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.it.database.dto.Data;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads JSON from raw resources or assets and maps its "data" member to Data objects with Gson.
 */
public class LocalDAO {

	Context context;
	
	public LocalDAO(Context context) {
		this.context = context;
	}
	
	public String loadJSONFromAsset(int fileLocation) {
	    String json = null;
	    try {
	        InputStream is = context.getResources().openRawResource(fileLocation);

	        // Read to the end of the stream, whatever available() reports, then decoded as UTF-8.
	        ByteArrayOutputStream out = new ByteArrayOutputStream();
	        byte[] buffer = new byte[4096];
	        int readCount;
	        while ((readCount = is.read(buffer)) != -1)
	            out.write(buffer, 0, readCount);
	        is.close();

	        json = out.toString("UTF-8");
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        // Null on I/O failure, which categoryListJsonParse and getDataResponse turn into empty
	        // results.
	        return null;
	    }
	    return json;
	}

	/**
	 * Method to read data from local file in assets
	 * @param context
	 * @param fileName
	 * @return String
	 * @throws IOException
	 */
	public static String readFromAssets(Context context, String fileName) throws IOException 
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
		StringBuilder sb = new StringBuilder();
		String line = reader.readLine();
		while (line != null) 
		{
			// Line breaks are dropped, so lines are joined with nothing between them.
			sb.append(line);
			line = reader.readLine();
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * @param jsonResp JSON response in string
	 * @return {@link List<Data>}
	 */
	public List<Data> categoryListJsonParse(String jsonResp) {
		List<Data> categoryList = new ArrayList<>();
		if(jsonResp != null) {
			try {
				JSONObject dataJsonObject = new JSONObject(jsonResp);
				Gson gson = new Gson();
				// Expects a top-level "data" array. Null input, malformed JSON or no "data" array
				// returns an empty list.
				categoryList = gson.fromJson(dataJsonObject.getJSONArray("data").toString(), new TypeToken<ArrayList<Data>>(){}.getType());
				Log.i("ContentValues", "&&&&&&&&==========list==========&&&&&&&&&&&&&&&"+categoryList.size());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return categoryList;
	}

	/**
	 * @param jsonResp 
	 * @return {@link Data}
	 */
	public Data getDataResponse(String jsonResp) {
		Data bioData = new Data();
		if(jsonResp != null) {
			try {
				JSONObject dataJsonObject = new JSONObject(jsonResp);
				Gson gson = new Gson();
				// Expects a "data" object. Null input, malformed JSON or no "data" object returns a
				// new empty Data.
				bioData = gson.fromJson(dataJsonObject.getJSONObject("data").toString(), new TypeToken<Data>(){}.getType());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bioData;
	}
	
}
