/*
 * One message in a consultation thread. type holds a TYPE_ code: 1 question, 2 expert answer, 3
 * expert ended, 4 expert score.
 */
package com.ixtalix.expert.model;

import java.util.List;

public class MConsult {
    public static final int TYPE_QUESTION =1;
    public static final int TYPE_ANSWER =2;
    public static final int TYPE_DOCTOR_OVER =3;
    public static final int TYPE_SCORE =4;
    public int recordId;
    public String content;
    public String createTime;
    public int type; // 1:提问 2:专家回答 3:专家结束问题 4:专家评分
    public List<Object> attsList;
}
