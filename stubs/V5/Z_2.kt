// Stand-in for a task's success function.
package V5

interface Z_2 : (Any?) -> Any?
