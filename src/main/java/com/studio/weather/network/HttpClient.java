package com.studio.weather.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    /**
     * Downloads a raw string from the network
     *
     * @param address The URI of the request
     * @return The response
     */
    public String downloadString( String address ) {
        // Stays null when any step fails, so callers must handle a null result.
        String response = null;
        HttpURLConnection urlConnection = null;
        InputStream in = null;

        try {
            final URL url = new URL( address );

            urlConnection = ( HttpURLConnection ) url.openConnection();
            urlConnection.setRequestMethod( "GET" );
            urlConnection.connect();

            in = urlConnection.getInputStream();
            response = readStream( in );
            Log.d("response", response);

        } catch ( Exception e ) {
            e.printStackTrace();
        }
        finally {

            // The connection is released whenever it was opened, also when no stream was got.
            if ( null != urlConnection ) {
                try {
                    urlConnection.disconnect();
                    if ( null != in ) {
                        in.close();
                    }
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }

        }

        return response;
    }

    /**
     * Converts a stream to a string, joining its lines without separators
     *
     * @param in The stream
     * @return A string containing the stream contents
     * @throws IOException
     */
    private String readStream( InputStream in ) throws IOException {
        // available() is only a sizing hint; the builder grows as needed.
        final StringBuilder builder = new StringBuilder( in.available() );
        BufferedReader r = null;

        try {
            r = new BufferedReader( new InputStreamReader( in ) );
            String line;

            while ( ( line = r.readLine() ) != null ) {
                // readLine strips line breaks, so a multi-line body comes back as one joined line.
                builder.append( line );
            }

        } catch ( Exception e ) {
            e.printStackTrace();
            throw e;
        } finally {

            if ( null != r ) {
                try {
                    r.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }
}
