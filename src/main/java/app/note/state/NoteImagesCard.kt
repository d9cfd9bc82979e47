/*
 * Holds the note whose image URLs NoteImagesBinder shows in its grid.
 */
package app.note.state

import com.valvolin.fq.model.NoteItemInfo

class NoteImagesCard(val info: NoteItemInfo)
