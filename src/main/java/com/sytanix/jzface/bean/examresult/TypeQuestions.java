/*
 * Holds the outcome of one answered question: the score earned, the user's answer and the question
 * itself with its correct answer, explanation, source and options. Score and answers are all text,
 * so correctness is judged by parsing UserScore by the rule above, e.g. "2" is right and "0" is
 * wrong. Comparing UserAnswer with Answer is left to callers, and nothing here checks that they
 * share a format.
 */
package com.sytanix.jzface.bean.examresult;

import java.io.Serializable;
import java.util.List;

/**
 * 一道题的作答结果: 得分, 用户答案和题目
 */
public class TypeQuestions implements Serializable {
    //得分, 大于 0 为答对
    private String UserScore;
    private String UserAnswer;
    private QuestionBean Question;

    public String getUserScore() {
        return UserScore;
    }

    public void setUserScore(String userScore) {
        UserScore = userScore;
    }

    public String getUserAnswer() {
        return UserAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        UserAnswer = userAnswer;
    }

    public QuestionBean getQuestion() {
        return Question;
    }

    public void setQuestion(QuestionBean question) {
        Question = question;
    }

    /**
     * 题目: 题干, 题型(Single/More/Judge/Text/Blanks), 正确答案, 解析, 来源, 选项
     */
    public static class QuestionBean implements Serializable {
        private String Name;
        /**
         * Type is one of the words listed above and is compared as a string; an unknown or null
         * value matches none of them.
         */
        private String Type;
        private String Answer;
        private String Analysis;
        private String Source;
        /**
         * Field and type share the name QuestionsItems, but the declaration still resolves to the
         * class because field and type names live apart; the list may be null when the source
         * omits it.
         */
        private List<QuestionsItems> QuestionsItems;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getAnswer() {
            return Answer;
        }

        public void setAnswer(String answer) {
            Answer = answer;
        }

        public String getAnalysis() {
            return Analysis;
        }

        public void setAnalysis(String analysis) {
            Analysis = analysis;
        }

        public String getSource() {
            return Source;
        }

        public void setSource(String source) {
            Source = source;
        }

        public List<QuestionsItems> getQuestionsItems() {
            return QuestionsItems;
        }

        public void setQuestionsItems(List<QuestionsItems> questionsItems) {
            QuestionsItems = questionsItems;
        }
    }
}
