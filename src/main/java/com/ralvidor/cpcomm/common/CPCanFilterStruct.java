package com.ralvidor.cpcomm.common;

/**
 * One acceptance filter: a frame passes when (frame id & mask) == (id & mask).
 */
public class CPCanFilterStruct {
    public int id;
    public int mask;
}
