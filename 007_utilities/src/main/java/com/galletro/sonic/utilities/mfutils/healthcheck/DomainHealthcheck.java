/*
 * Reports the runtime state of a management domain and judges whether one container, the
 * containers on one host, or the whole domain are healthy. The constructor pings the domain and
 * then opens a JMXAdmin connection. Every query reuses that connection, and close releases it, so
 * instances belong in try-with-resources. Each public call fetches the collective state afresh. It
 * then either prints a tree of containers, components and subcomponents, or walks the same tree
 * through isContainerHealthy, which also asks the container's agent proxy for its fault-tolerant
 * state.
 */
package com.galletro.sonic.utilities.mfutils.healthcheck;

import com.galletro.sonic.utilities.mfutils.JMXAdmin;
import com.sonicsw.mf.common.runtime.IComponentIdentity;
import com.sonicsw.mf.common.runtime.IComponentState;
import com.sonicsw.mf.common.runtime.IContainerIdentity;
import com.sonicsw.mf.common.runtime.IContainerState;
import com.sonicsw.mf.common.runtime.IState;
import com.sonicsw.mf.common.runtime.ISubComponentState;
import com.sonicsw.mf.mgmtapi.runtime.IAgentProxy;

import java.util.Iterator;
import java.util.Map;

public class DomainHealthcheck implements AutoCloseable
{
    /**
     * Shared by every query; the null check in close guards the case where it was never assigned.
     */
    private JMXAdmin jmxAdmin;

    public DomainHealthcheck(String domain, String url, String user, String password, int timeout)
    {
        // The ping runs before any JMXAdmin is created, so an unreachable URL throws
        // IllegalStateException without leaving a connection to close.
        if( !JMXAdmin.pingDomain(url, timeout) )
        {
            throw new IllegalStateException("Can't ping Domain! URL: " + url);
        }

        this.jmxAdmin = new JMXAdmin(domain, url, user, password, timeout);
    }

    @Override
    public void close()
    {
        if( jmxAdmin != null )
        {
            jmxAdmin.close();
        }
    }

    /**
     * Fetched anew on each call, so consecutive public calls may see different states; callers
     * cast each element to IContainerState and treat a null array as an unavailable domain.
     */
    private IState[] getDomainState()
    {
        return jmxAdmin.getAgentManager().getCollectiveState();
    }

    /**
     * Prints one header line for the container, each component indented five spaces and each
     * subcomponent ten, then a blank line to separate containers.
     */
    private void printContainerState(IContainerState s)
    {
        IContainerIdentity ctId = s.getRuntimeIdentity();
        StringBuilder buffer = new StringBuilder("Container Name = ");
        buffer.append(ctId.getContainerName());
        buffer.append(", Host = ");
        buffer.append(s.getContainerHost());
        buffer.append(", State = ");
        buffer.append(s.getStateString());
        System.out.println(buffer.toString());

        IComponentState[] compStates = s.getComponentStates();
        for( int j = 0; j < compStates.length; j++ )
        {
            IComponentState component = compStates[j];
            printComponentState(component);
        }
        System.out.println();
    }

    private void printComponentState(IComponentState component)
    {
        IComponentIdentity compIdent = (IComponentIdentity) component.getRuntimeIdentity();
        String componentName = compIdent.getComponentName();

        // Agent, agent manager and directory service components are left out of the printout
        // together with their subcomponents; isContainerHealthy does not skip them.
        if( componentName.equals(JMXAdmin.AGENT) || componentName.equals(JMXAdmin.AGENT_MANAGER) || componentName.equals(JMXAdmin.DIRECTORY_SERVICE) )
        {
            return;
        }

        StringBuilder buffer = new StringBuilder("     Component Name = ");
        buffer.append(componentName);
        buffer.append(", State = ");
        buffer.append(component.getStateString());
        System.out.println(buffer.toString());

        printSubComponentsState(component);
    }

    private void printSubComponentsState(IComponentState ic)
    {
        // Subcomponents come grouped in arrays under map keys; the keys are ignored and every
        // array is printed in the map's iteration order.
        Map<String, ISubComponentState[]> subcomponentStates = ic.getSubComponentStates();
        Iterator<ISubComponentState[]> i = subcomponentStates.values().iterator();

        while (i.hasNext())
        {
            ISubComponentState[] subcomponents = i.next();
            for( int k = 0; k < subcomponents.length; k++ )
            {
                ISubComponentState subcomponent = subcomponents[k];

                StringBuilder buffer = new StringBuilder("          SubComponent Name = ");
                buffer.append(subcomponent.getSubComponentName());
                buffer.append(", Type = ");
                buffer.append(subcomponent.getSubComponentType());
                buffer.append(", State = ");
                buffer.append(subcomponent.getStateString() );
                System.out.println(buffer.toString());
            }
        }
    }

    /**
     * Exact, case-sensitive name match that returns the first hit, or null when the domain state
     * is null or no container has that name.
     */
    private IContainerState getContainerState(String containerName)
    {
        IState[] containers = getDomainState();

        if( containers == null )
        {
            return null;
        }

        for( int i = 0; i < containers.length; i++ )
        {
            IContainerState s = (IContainerState) containers[i];
            IContainerIdentity ctId = s.getRuntimeIdentity();
            if( ctId.getContainerName().equals(containerName) )
            {
                return s;
            }
        }

        return null;
    }

    /**
     * A running container is healthy when each component is either running with all subcomponents
     * running, or not running while the container waits for take over. Example: a backup container
     * with a stopped component and fault-tolerant state 3 returns true; with any other
     * fault-tolerant state it returns false.
     */
    private boolean isContainerHealthy(IContainerState container)
    {
        // state 3 = running
        if( (container == null) || (container.getState() != 3) )
        {
            return false;
        }

        IComponentState[] compStates = container.getComponentStates();
        for( int j = 0; j < compStates.length; j++ )
        {
            IComponentState component = compStates[j];

            boolean isFaultTolerantWaiting = isFaultTolerantWaiting(container);
            // A running component with one non-running subcomponent ends the check with false at
            // once, whatever the fault-tolerant state.
            if( (component.getState() == 3) )
            {
              Map<String, ISubComponentState[]> subcomponentStates = component.getSubComponentStates();
              Iterator<ISubComponentState[]> i = subcomponentStates.values().iterator();

              while (i.hasNext())
              {
                  ISubComponentState[] subcomponents = i.next();
                  for( int k = 0; k < subcomponents.length; k++ )
                  {
                      ISubComponentState subcomponent = subcomponents[k];
                      if( subcomponent.getState() != 3 )
                      {
                          return false;
                      }
                  }
              }
            }
            else if (!isFaultTolerantWaiting)
            {
                return false;
            }
        }

        return true;
    }

    private boolean isFaultTolerantWaiting(IContainerState container)
    {
        boolean isFaultTolerantWaiting = false;
        String containerName =  container.getRuntimeIdentity().getContainerName();
        // The proxy is looked up by container name through the shared JMXAdmin connection.
        IAgentProxy jmxProxy = jmxAdmin.getAgentProxy(containerName);

        short faultTolerantState = jmxProxy.getFaultTolerantState();

        // fault tolerant state 3 = waiting for take over
        if( (faultTolerantState == 3) )
        {
            isFaultTolerantWaiting = true;
        }

        return isFaultTolerantWaiting;
    }

    /**
     * A name that matches no container counts as unhealthy rather than unknown.
     */
    public boolean isContainerHealthy(String containerName)
    {
        IContainerState container = getContainerState(containerName);
        if( container == null )
        {
            return false;
        }

        return isContainerHealthy(container);
    }

    /**
     * With a host, only containers whose host equals it exactly are checked; with null, every
     * container is. The first unhealthy one returns false. Example: host "x" where all containers
     * run on other hosts skips every entry and returns true, while an empty domain state returns
     * false.
     */
    public boolean isHostHealthy(String host)
    {
        IState[] containers = getDomainState();

        if( (containers == null) || (containers.length == 0) )
        {
            return false;
        }

        for( int i = 0; i < containers.length; i++ )
        {
            IContainerState s = (IContainerState) containers[i];

            if( (host != null) && s.getContainerHost().equals(host) )
            {
                if( !isContainerHealthy(s) )
                {
                    return false;
                }
            }
            else if( (host == null) && !isContainerHealthy(s) )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * A null host makes isHostHealthy check every container in the domain.
     */
    public boolean isDomainHealthy()
    {
        return isHostHealthy(null);
    }

    /**
     * Unlike isContainerHealthy, a missing container is reported on standard output instead of
     * through a return value.
     */
    public void printContainerState(String containerName)
    {
        IContainerState container = getContainerState(containerName);
        if( container == null )
        {
            System.out.println("Container " + containerName + " is not accessible.");
            return;
        }

        printContainerState(container);
    }

    /**
     * A null host prints every container. A host that matches no container, or an unavailable
     * domain state, prints nothing.
     */
    public void printHostState(String host)
    {
        IState[] containers = getDomainState();
        if( containers == null )
        {
            return;
        }

        for( int i = 0; i < containers.length; i++ )
        {
            IContainerState s = (IContainerState) containers[i];

            // Host names are compared exactly, so a case difference selects nothing.
            if( (host != null) && s.getContainerHost().equals(host) )
            {
                printContainerState(s);
            }
            else if( (host == null) )
            {
                printContainerState(s);
            }
        }
    }

    public void printDomainState()
    {
        printHostState(null);
    }

    /**
     * Prints the domain, one host and one container, then runs the health checks against a local
     * domain; try-with-resources closes the connection even if a call throws.
     */
    public static void main(String[] args) throws Exception
    {
        try( DomainHealthcheck dh = new DomainHealthcheck(
             "Domain1", "tcp://localhost:2506", "Administrator", "Administrator", 5000) )
        {
            dh.printDomainState();
    
            dh.printHostState("dm1");
            dh.printContainerState("ctManagement");
    
            System.out.println("isContainerHealthy(ctManagement)=" + dh.isContainerHealthy("ctManagement"));
            System.out.println("isContainerHealthy(ctEsb1)="       + dh.isContainerHealthy("ctEsb1"));
    
            System.out.println("isContainerHealthy(ctBroker1Bak)=" + dh.isContainerHealthy("ctBroker1Bak"));
    
            System.out.println("isHostHealthy(dm1)="     + dh.isHostHealthy("dm1"));
            System.out.println("isHostHealthy(esb1)="    + dh.isHostHealthy("esb1"));
            System.out.println("isHostHealthy(broker1)=" + dh.isHostHealthy("broker1"));
            System.out.println("isHostHealthy(broker2)=" + dh.isHostHealthy("broker2"));
    
            System.out.println("isDomainHealthy()=" + dh.isDomainHealthy());
        }
    }
}
