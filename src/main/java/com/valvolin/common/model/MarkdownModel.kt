/*
 * Declares MarkdownModel, an empty class with no fields or methods.
 */
package com.valvolin.common.model

class MarkdownModel
