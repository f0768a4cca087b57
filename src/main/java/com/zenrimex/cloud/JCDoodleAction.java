/*
 * JCDoodleAction describes one doodle action and has getters only; its fields are copied once from
 * a Builder. The Builder takes the action type in its constructor, starts an empty point list and
 * is then chained with setters for the page, paint, sticker and custom-data parts. build() passes
 * the Builder's values, including the same point-list object, to the private constructor. As a
 * result, points added to that Builder later also appear in actions it has already built.
 */
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

public class JCDoodleAction {
    private String userId;
    private int actionType;
    private int pageId;
    private int paintColor;
    private float paintStrokeWidth;
    /**
     * Each inner list holds three strings in order: interval, x and y.
     */
    private List<List<String>> intervalPointList;
    private String stickerUnicode;
    private String stickerName;
    private float stickerX;
    private float stickerY;
    private float stickerWidth;
    private float stickerHeight;
    private int stickerRotate;

    private String userDefine;

    /**
     * Private, so instances come only from Builder.build().
     */
    private JCDoodleAction(Builder builder) {
        this.actionType = builder.actionType;
        this.userId = builder.userId;
        this.pageId = builder.pageId;

        this.paintColor = builder.paintColor;
        this.paintStrokeWidth = builder.paintStrokeWidth;
        this.intervalPointList = builder.intervalPointList;

        this.stickerUnicode = builder.stickerUnicode;
        this.stickerName = builder.stickerName;
        this.stickerX = builder.stickerX;
        this.stickerY = builder.stickerY;
        this.stickerWidth = builder.stickerWidth;
        this.stickerHeight = builder.stickerHeight;
        this.stickerRotate = builder.stickerRotate;

        this.userDefine = builder.userDefine;
    }


    public String getUserId() {
        return userId;
    }

    public int getActionType() {
        return actionType;
    }

    public int getPageId() {
        return pageId;
    }

    public int getPaintColor() {
        return paintColor;
    }

    public float getPaintStrokeWidth() {
        return paintStrokeWidth;
    }

    /**
     * Returns the stored list itself, so a change made through it changes this action.
     */
    public List<List<String>> getIntervalPointList() {
        return intervalPointList;
    }

    public String getStickerUnicode() {
        return stickerUnicode;
    }

    public String getStickerName() {
        return stickerName;
    }

    public float getStickerX() {
        return stickerX;
    }

    public float getStickerY() {
        return stickerY;
    }

    public float getStickerWidth() {
        return stickerWidth;
    }

    public float getStickerHeight() {
        return stickerHeight;
    }

    public int getStickerRotate() {
        return stickerRotate;
    }

    public String getUserDefine() {
        return userDefine;
    }

    public static final class Builder {
        private int actionType;
        private String userId;
        /**
         * Numeric fields left unset stay 0 and strings stay null, so an action built with only a
         * type has page 0, colour 0 and no points.
         */
        private int pageId = 0;

        private int paintColor = 0;
        private float paintStrokeWidth = 0;
        private List<List<String>> intervalPointList;

        private String stickerUnicode;
        private String stickerName;
        private float stickerX;
        private float stickerY;
        private float stickerWidth;
        private float stickerHeight;
        private int stickerRotate;

        private String userDefine;


        /**
         * The action type can be set only here; no setter changes it later.
         */
        public Builder(int actionType) {
            this.actionType = actionType;
            this.intervalPointList = new ArrayList<>();
        }

        // general params
        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder pageId(int pageId) {
            this.pageId = pageId;
            return this;
        }

        //本次涂鸦笔触画笔颜色
        public Builder paintColor(int paintColor) {
            this.paintColor = paintColor;
            return this;
        }

        //本次涂鸦笔触画笔宽度
        public Builder paintStrokeWidth(float paintStrokeWidth) {
            this.paintStrokeWidth = paintStrokeWidth;
            return this;
        }

        //本次涂鸦笔触坐标点
        public Builder addActionPoint(int interval, float x, float y) {
            // Numbers are turned into text with String.valueOf: for example, addActionPoint(16,
            // 1.5f, 20f) stores ["16", "1.5", "20.0"].
            List<String> point = new ArrayList<>();
            point.add(String.valueOf(interval));
            point.add(String.valueOf(x));
            point.add(String.valueOf(y));
            this.intervalPointList.add(point);
            return this;
        }

        /**
         * A package-private overload that stores the three strings as given, without checking
         * them.
         */
        Builder addActionPoint(String interval, String x, String y) {
            List<String> point = new ArrayList<>();
            point.add(interval);
            point.add(x);
            point.add(y);
            this.intervalPointList.add(point);
            return this;
        }


        // sticker params
        public Builder stickerUnicode(String unicode) {
            this.stickerUnicode = unicode;
            return this;
        }

        public Builder stickerName(String name) {
            this.stickerName = name;
            return this;
        }

        public Builder stickerX(float x) {
            this.stickerX = x;
            return this;
        }

        public Builder stickerY(float y) {
            this.stickerY = y;
            return this;
        }

        public Builder stickerWidth(float width) {
            this.stickerWidth = width;
            return this;
        }

        public Builder stickerHeight(float height) {
            this.stickerHeight = height;
            return this;
        }

        public Builder stickerRotate(int rotate) {
            this.stickerRotate = rotate;
            return this;
        }


        //自定义数据
        public Builder userDefine(String userDefine) {
            this.userDefine = userDefine;
            return this;
        }

        /**
         * Can be called more than once; every action built this way shares the Builder's point
         * list.
         */
        public JCDoodleAction build() {
            return new JCDoodleAction(this);
        }
    }
}
