/*
 * Describes one published book on the contribution page: an id and name, three boolean flags, two
 * message strings and three nested count records. FavorIncre and RewardIncre each pair an int
 * count with a warn flag, while Word adds a msg string to the same pair. All state sits in private
 * fields reached through getters and setters, with booleans exposed through is-prefixed getters.
 */
package com.lordalio.content.bean.homepageContribute;

public class ContributeBook {
    /**
     * A long, so ids beyond the int range still fit; it reads as 0 until set.
     */
    private long book_id;

    private FavorIncre favor_incre;

    private Word word_incre;

    /**
     * Like the other booleans here, defaults to false, so a missing value reads the same as an
     * explicit false.
     */
    private boolean has_cover;

    private String book_name;

    private boolean has_official_tag;

    private boolean can_join;

    private RewardIncre reward_incre;

    /**
     * Both message strings stay null until set, so callers reading them must handle null.
     */
    private String warns_pop;

    private String label_msg;

    public long getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public FavorIncre getFavor_incre() {
        return favor_incre;
    }

    public String getLabel_msg() {
        return label_msg;
    }

    public RewardIncre getReward_incre() {
        return reward_incre;
    }

    public String getWarns_pop() {
        return warns_pop;
    }

    public Word getWord_incre() {
        return word_incre;
    }

    public boolean isCan_join() {
        return can_join;
    }

    public boolean isHas_cover() {
        return has_cover;
    }

    public boolean isHas_official_tag() {
        return has_official_tag;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public void setCan_join(boolean can_join) {
        this.can_join = can_join;
    }

    public void setFavor_incre(FavorIncre favor_incre) {
        this.favor_incre = favor_incre;
    }

    public void setHas_cover(boolean has_cover) {
        this.has_cover = has_cover;
    }

    public void setHas_official_tag(boolean has_official_tag) {
        this.has_official_tag = has_official_tag;
    }

    public void setLabel_msg(String label_msg) {
        this.label_msg = label_msg;
    }

    public void setReward_incre(RewardIncre reward_incre) {
        this.reward_incre = reward_incre;
    }

    public void setWarns_pop(String warns_pop) {
        this.warns_pop = warns_pop;
    }

    public void setWord_incre(Word word_incre) {
        this.word_incre = word_incre;
    }

    /**
     * Same shape as RewardIncre, yet a separate type, so changing one does not change the other.
     */
    public static class FavorIncre {
        private int count;
        private boolean warn;

        public int getCount() {
            return count;
        }

        public boolean isWarn() {
            return warn;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setWarn(boolean warn) {
            this.warn = warn;
        }
    }

    /**
     * Holds word_incre; unlike the other two nested types it also carries a msg string next to
     * count and warn.
     */
    public static class Word {
        private int count;
        private String msg;
        private boolean warn;

        public int getCount() {
            return count;
        }

        public String getMsg() {
            return msg;
        }

        public boolean isWarn() {
            return warn;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setWarn(boolean warn) {
            this.warn = warn;
        }
    }

    public static class RewardIncre {
        private int count;
        private boolean warn;

        public int getCount() {
            return count;
        }

        public boolean isWarn() {
            return warn;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setWarn(boolean warn) {
            this.warn = warn;
        }
    }
}
