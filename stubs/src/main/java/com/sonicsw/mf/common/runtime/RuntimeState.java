// Stand-in for the ESB host API: one runtime state as the domain manager stand-in reports it: a container's (with its
// components), a component's (with its subcomponents) or a subcomponent's. It is its own
// identity. Keeps what it is given.
package com.sonicsw.mf.common.runtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RuntimeState implements IContainerState, IComponentState, ISubComponentState, IComponentIdentity, Serializable
{
    private static final long serialVersionUID = 1L;
    private static final String[] NAMES = {"Unknown", "Offline", "Starting", "Online", "Stopping", "Failed"};
    private final String container;
    private final String name;
    private final String hostOrType;
    private final List<IComponentState> components = new ArrayList<>();
    private final Map<String, List<ISubComponentState>> subComponents = new LinkedHashMap<>();
    private short state;

    /** A container (name null, host) or a component (name, no type) or a subcomponent (name, type) */
    public RuntimeState(String container, String name, String hostOrType)
    {
        this.container = container;
        this.name = name;
        this.hostOrType = hostOrType;
    }

    public static short toCode(String stateName)
    {
        for (short i = 0; i < NAMES.length; i++)
        {
            if (NAMES[i].equalsIgnoreCase(stateName))
            {
                return i;
            }
        }
        return Short.parseShort(stateName);
    }

    public void setState(short state)
    {
        this.state = state;
    }

    public void addComponent(IComponentState component)
    {
        components.add(component);
    }

    public void addSubComponent(RuntimeState subComponent)
    {
        subComponents.computeIfAbsent(subComponent.hostOrType, t -> new ArrayList<>()).add(subComponent);
    }

    public short getState()
    {
        return state;
    }

    public String getStateString()
    {
        return state >= 0 && state < NAMES.length ? NAMES[state] : String.valueOf(state);
    }

    public RuntimeState getRuntimeIdentity()
    {
        return this;
    }

    public String getContainerName()
    {
        return container;
    }

    public String getComponentName()
    {
        return name;
    }

    public String getContainerHost()
    {
        return hostOrType;
    }

    public IComponentState[] getComponentStates()
    {
        return components.toArray(new IComponentState[0]);
    }

    public Map<String, ISubComponentState[]> getSubComponentStates()
    {
        Map<String, ISubComponentState[]> answer = new LinkedHashMap<>();
        subComponents.forEach((type, list) -> answer.put(type, list.toArray(new ISubComponentState[0])));
        return answer;
    }

    public String getSubComponentName()
    {
        return name;
    }

    public String getSubComponentType()
    {
        return hostOrType;
    }
}
