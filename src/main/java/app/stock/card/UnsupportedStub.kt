package app.stock.card

class UnsupportedStub {
    // Always fails when called.
    fun unsupported(index: Int) {
        throw NullPointerException()
    }
}
