/*
 * Getter-only holder for a city's tip levels reply.
 */
package com.jf.qszy.apimodel;

/**
 * 城市小费档次的应答。
 */
public class TipInfoCode {

    private String code;
    private String msg;
    private TipInfo data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public TipInfo getData() {
        return data;
    }

    /**
     * Five fixed slots, tips_1 to tips_5, hold one tier each as text; a missing tier stays null,
     * and a sixth tier would need a new field and getter.
     */
    public static class TipInfo {
        private String tips_1;
        private String tips_2;
        private String tips_3;
        private String tips_4;
        private String tips_5;

        public String getTips_1() {
            return tips_1;
        }

        public String getTips_2() {
            return tips_2;
        }

        public String getTips_3() {
            return tips_3;
        }

        public String getTips_4() {
            return tips_4;
        }

        public String getTips_5() {
            return tips_5;
        }
    }
}
