package com.galletro.sonic.esb.service.connect.deploy;

/**
 * <p>Factory for generator for the deployment artifacts from the connect project.</p>
 */
public abstract class DeploymentArtifactsGeneratorFactory
{
  /**
   * Hidden constructor.
   */
  private DeploymentArtifactsGeneratorFactory()
  {
  }

  /**
   * @return a {@link DeploymentArtifactsGenerator} implementation that can be used by
   * the caller to generate the deployable archive as well as the cosolidated properties
   * for the Sonic Connect project.
   */
  public static DeploymentArtifactsGenerator createDeploymentArtifactsGenerator()
  {
    // Always returns a new DefaultDeploymentArtifactsGenerator. Each one carries its own error and
    // exclusion lists, so separate builds do not mix results.
    return new DefaultDeploymentArtifactsGenerator();
  }
}
