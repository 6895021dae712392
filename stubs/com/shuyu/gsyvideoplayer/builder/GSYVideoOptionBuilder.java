package com.shuyu.gsyvideoplayer.builder;

/** Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (the library is served by no registry): only the type is used. */
public class GSYVideoOptionBuilder {
}
