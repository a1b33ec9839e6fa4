package com.frostwire.jlibtorrent.swig;

/**
 * Stand-in for jlibtorrent's swig {@code error_code} (libtorrent's boost::system::error_code): a
 * value of 0 means no error; otherwise message() tells what failed.
 */
public class error_code {

    private int value;
    private String message = "Success";

    public error_code() {
    }

    public void clear() {
        value = 0;
        message = "Success";
    }

    public int value() {
        return value;
    }

    public String message() {
        return message;
    }

    void set(int value, String message) {
        this.value = value;
        this.message = message;
    }
}
