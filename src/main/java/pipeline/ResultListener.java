/*
 * Callback that receives a message string together with its resolved Response.
 */
package pipeline;

import model.Response;

public interface ResultListener  {

    void onResult(String message, Response result);

}
