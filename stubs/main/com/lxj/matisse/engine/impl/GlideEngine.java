// Stand-in for the Matisse fork by li-xiaojun (com.lxj.matisse), which no registry serves: the Glide image loader
// (see ImageEngine: the stand-in shows no grid to load into).
package com.lxj.matisse.engine.impl;

import com.lxj.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
