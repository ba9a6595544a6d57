/*
 * Reads an OkHttp response body as a string through StringConverter, then closes the response
 * before handing back the text.
 */
package unnamed;

import okhttp3.Response;

public abstract class StringResponseCallback extends ResponseCallback<String> {

    private StringConverter converter = new StringConverter();

    @Override
    public String convertResponse(Response response) throws Throwable {
        String data = converter.convertResponse(response);
        response.close();
        return data;
    }
}
