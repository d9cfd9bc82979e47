package com.valvolin.fq.model

/**
 * 我的学习-model
 */
class StudyModel
