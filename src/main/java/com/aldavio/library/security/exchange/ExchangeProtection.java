package com.aldavio.library.security.exchange;

/**
 * A class used to throw an exception if the creation of some objects is attempted outside of the com.aldavio.library.
 * This is done by creating a protected constructor for this class and requiring other constructors to pass the object
 * created from this class in to every constructor to prove that it is running in the protected context. Unfortunately
 * an interface can not be used since it is unknown what method should be used to prove that it is in the protected
 * context.
 */
public final class ExchangeProtection {

    /** Protected constructor to keep the class from being instantiated outside the com.aldavio.library */
    protected ExchangeProtection() {
    }

    /**
     * This method exists in order to throw a RuntimeException as soon as possible to prove the user is outside of the
     * protected context, so code can be changed and possibly the whole thing won't need to be run before finding out if
     * this code can't be run.
     * @param protectionObject An object of class ExchangeProtection or the code will throw an exception
     */
    public static void throwExceptionIfNotProtected(ExchangeProtection protectionObject) {

        // The parameter type is this final class, so any non-null argument passes the instanceof
        // test and only null is rejected. The protected constructor also grants package access, so
        // any code in this package can create the object.
        if (protectionObject == null || !(protectionObject instanceof ExchangeProtection)) {
            throw new RuntimeException("Outside of Aldavio Library object creation is not possible");
        }
    }

}
