package com.valvolin.common.model

//股票诊断
class DiagnosisModel(var companyHighlightsResult: DiagnosisCompanyResult? = null,

                                var companyRiskResult: DiagnosisCompanyResult? = null,

                                var link: String? = null)
