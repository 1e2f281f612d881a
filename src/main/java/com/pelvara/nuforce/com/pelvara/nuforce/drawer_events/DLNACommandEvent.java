package com.pelvara.nuforce.com.pelvara.nuforce.drawer_events;

/**
 * A command for the renderer; command is an ordinal of DLNACommandType.command_type.
 */
public class DLNACommandEvent {
    public int command;
    public DLNACommandEvent(int command_)
    {
        command=command_;
    }
}
