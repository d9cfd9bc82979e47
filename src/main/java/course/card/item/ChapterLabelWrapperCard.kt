package course.card.item

/**
 * A chapter label row of the chapter list; the chapter and its open state are read through labelCard.
 */
class ChapterLabelWrapperCard(var labelCard: ChapterCard? = null)
