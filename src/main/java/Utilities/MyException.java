package Utilities;

public class MyException extends Exception {

    String exception;
    public MyException(String message){
        exception = message;
    }

    public String getExceptionID(){
        return exception;
    }

}
