/*
 * Exception type whose default message is produced by StringDecoder.decode.
 */
package errors

import app.attrs.StringDecoder

class AppException(message: String = StringDecoder.decode("", "")) : Exception(message){

}
