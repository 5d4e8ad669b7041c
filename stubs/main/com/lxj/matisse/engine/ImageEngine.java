// Stand-in for the Matisse fork by li-xiaojun (com.lxj.matisse), which no registry serves: the image loader of the
// picker grid. The stand-in hands picking to the system picker and shows no grid, so it asks nothing of the engine.
package com.lxj.matisse.engine;

public interface ImageEngine {
}
