/*
 * Collects shared request codes and intent extra keys, so the image selector screens and their
 * callers put and read results under the same names.
 */
package com.valvolin.common.imageselector.config;

public final class PictureConfig {

	/**
	 * 请求码
	 */
	public static final int CHOOSE_REQUEST = 188;

	/**
	 * Request code for video selection, one above CHOOSE_REQUEST so that the two results can be
	 * told apart when they come back.
	 */
	public static final int CHOOSE_VIDEO_REQUEST = 189;

	public static final String EXTRA_SELECT_LIST = "selectList";

	/**
	 * Key for the position of a deleted preview item; it is read together with the delete-preview
	 * broadcast action.
	 */
	public static final String EXTRA_PREVIEW_DELETE_POSITION = "position";

	/**
	 * 答案输入内容的key
	 */
	public static final String EXTRA_ANSWER_EDITTEXT = "editAnswerContent";
	/**
	 * 问题输入内容的key
	 */
	public static final String EXTRA_QUESTION_EDITTEXT = "editQuestionContent";

	/**
	 * 问题的标题
	 */
	public static final String EXTRA_QUESTION_TITLE_EDITTEXT = "editQuestionTitleContent";

	/**
	 * 动态内容key名
	 */
	public static final String EXTRA_EDITTEXT = "editContent";

	/**
	 * 答案选择图片key名
	 */
	public static final String EXTRA_ANSWER_SELECT_LIST = "answerSelectList";

	/**
	 * 问题选择图片key名
	 */
	public static final String EXTRA_QUESTION_SELECT_LIST = "questionSelectList";

	/**
	 * 动态选择图片key名
	 */
	public static final String EXTRA_DEED_SELECT_LIST = "feedSelectList";
}
