// Stand-in for an observer of a shared flow.
package F6

interface y_2
