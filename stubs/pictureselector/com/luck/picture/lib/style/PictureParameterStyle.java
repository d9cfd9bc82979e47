// Stand-in for PictureSelector 2.x's gallery colour/text style (com.luck.picture.lib, JitPack only). The app only
// holds and passes one along (null for the default style); the selection activity that would read it is not here.
package com.luck.picture.lib.style;

public class PictureParameterStyle {
}
