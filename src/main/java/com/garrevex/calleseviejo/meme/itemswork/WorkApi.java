package com.garrevex.calleseviejo.meme.itemswork;

public interface WorkApi {

    interface WorkConstants {

        boolean DEBUG = false;
        String PUBLISHER_ID = "pub-0000000000000000";
        /**
         * The system property promo.base points it elsewhere, e.g. at a promotion server on this
         * machine.
         */
        String CON_BASE = System.getProperty("promo.base", "https://www.promo-apps.example/garrevex/");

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
