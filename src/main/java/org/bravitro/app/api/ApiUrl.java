/*
 * Constants: a package-private API base address, plus public payment-gateway and website
 * addresses.
 */
package org.bravitro.app.api;

public class ApiUrl {
    static final String BASE_URL = "https://api.bookshop.example/api/";

    public static final String BANK_URL = "https://bpm.shaparak.ir/pgwchannel/startpay.mellat";
    public static final String SITE_URL = "https://bookshop.example/";
}
