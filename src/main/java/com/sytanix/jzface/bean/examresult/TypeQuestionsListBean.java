/*
 * Pairs a question-kind label with its answered questions for one section of the result page; both
 * are set once in the constructor and have no setters.
 */
package com.sytanix.jzface.bean.examresult;

import java.io.Serializable;
import java.util.List;

/**
 * 结果页的一个题型分组: 题型名称和该题型的所有作答
 */
public class TypeQuestionsListBean implements Serializable {
    private String questionType;
    private List<TypeQuestions> typeQuestionsList;

    public TypeQuestionsListBean(String questionType, List<TypeQuestions> typeQuestionsList) {
        this.questionType = questionType;
        this.typeQuestionsList = typeQuestionsList;
    }

    public String getQuestionType() {
        return questionType;
    }

    public List<TypeQuestions> getTypeQuestionsList() {
        return typeQuestionsList;
    }
}
