/*
 * Checked exception carrying a text ID, returned by getExceptionID.
 */
package Utilities;

public class MyException extends Exception {

    String exceptionID;
    public MyException(String message){
        exceptionID = message;
    }

    public String getExceptionID(){
        return exceptionID;
    }

}
