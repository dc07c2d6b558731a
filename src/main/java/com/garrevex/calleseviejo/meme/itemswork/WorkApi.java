package com.garrevex.calleseviejo.meme.itemswork;

public interface WorkApi {

    interface WorkConstants {

        boolean DEBG = false;
        String CUSTDEV = "pub-0000000000000000";
        String CON_BASE = "https://www.promo-apps.example/garrevex/";

    }

    interface ParamsVolleyWork {

        /**
         * Milliseconds: 100000 is 100 s.
         */
        int TIME = 100000;
        /**
         * Zero retries means a single attempt.
         */
        int RETRY = 0;

    }
}
