// Run by the pom in generate-sources: puts every resolved AAR's classes.jar on the class paths,
// builds the R classes of the AARs' packages and the resource apk with aapt, and tells
// Robolectric where the manifest and that apk are.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def base = project.basedir
def out = new File(project.build.directory)
def gen = new File(out, 'generated-sources/r')
def apk = new File(out, 'app-resources.ap_')
def jar = new DefaultArtifactHandler('jar')
jar.addedToClasspath = true

def res = [], packages = [], libs = []
project.artifacts.each { a ->
    if (a.scope == 'runtime') a.scope = 'compile'
    if (a.type != 'aar') return
    def dir = new File(out, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    def aarRes = new File(dir, 'res')
    if (!dir.exists()) {
        def part = new File(dir.path + '.part')
        part.deleteDir()
        new ZipFile(a.file).withCloseable { z ->
            z.entries().findAll { !it.directory }.each { e ->
                def f = new File(part, e.name)
                f.parentFile.mkdirs()
                f.bytes = z.getInputStream(e).bytes
            }
        }
        // Debian's aapt 1 with framework-res of API 29: no <id/> elements, no android:lStar (API 31)
        if (new File(part, 'res').exists()) new File(part, 'res').eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def t = f.text
            def u = t.replaceAll(/<id name="([^"]*)"\s*\/>/, '<item name="$1" type="id"/>')
                     .replaceAll(/<attr name="android:lStar"\s*\/>/, '')
                     .replaceAll(/\s+android:lStar="[^"]*"/, '')
            if (u != t) f.text = u
        }
        part.renameTo(dir)
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jar
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each {
        def lib = new DefaultArtifact(a.groupId, "${a.artifactId}-${it.name}", a.version, a.scope, 'jar', null, jar)
        lib.file = it
        libs << lib
    }
    if (aarRes.list()) res << aarRes
    packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
}
project.artifacts.addAll(libs)

gen.deleteDir()
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', "$base/src/main/AndroidManifest.xml",
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-F', apk.path, '-J', gen.path, '-S', "$base/src/main/res"]
if (new File(base, 'src/main/assets').exists()) cmd += ['-A', "$base/src/main/assets"]
res.each { cmd += ['-S', it.path] }
cmd += ['--extra-packages', packages.unique().join(':')]
def p = cmd.execute()
p.consumeProcessOutput(System.out, System.err)
if (p.waitFor() != 0) throw new RuntimeException('aapt failed')

// com.peltanex.app.R is committed; androidx.core reads android:lStar's index, which is its own lStar's here
new File(gen, 'com/peltanex/app/R.java').delete()
def core = new File(gen, 'androidx/core/R.java')
core.text = core.text.replaceFirst(/(\n\s*)(public static final int ColorStateListItem_lStar\s*=[^;]*;)/,
        '$1$2$1public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;')
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot("$base/stubs/java")

def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=com.peltanex.app
"""
