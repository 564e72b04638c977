/*
 * Fixed-capacity stack of reusable objects: release pushes an instance onto the top and acquire
 * pops the most recently released one, so mSize counts the filled slots at the front of mItems.
 */
package util.pool

open class SimplePool(maxSize: Int) : ObjectPool<Any> {
    private val mItems: Array<Any?>
    private var mSize = 0

    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        } else {
            this.mItems = arrayOfNulls<Any>(maxSize)
        }
    }

    /**
     * Identity (===) comparison over filled slots only, linear in pool size.
     */
    private operator fun contains(instance: Any): Boolean {
        val N = this.mSize
        for (i in 0..<N) {
            if (this.mItems[i] === instance) {
                return true
            }
        }
        return false
    }

    override fun acquire(): Any? {
        return if (this.mSize > 0) {
            val lastPooledIndex = this.mSize - 1
            val `object` = this.mItems[lastPooledIndex]
            // Clears the slot so the pool keeps no reference to a handed-out object.
            this.mItems[lastPooledIndex] = null
            --this.mSize
            `object`
        } else {
            null
        }
    }

    override fun release(instance: Any): Boolean {
        if (this.contains(instance)) {
            throw IllegalStateException("Already in the pool!")
        } else if (this.mSize < this.mItems.size) {
            this.mItems[this.mSize] = instance
            ++this.mSize
            return true
        } else {
            return false
        }
    }
}
